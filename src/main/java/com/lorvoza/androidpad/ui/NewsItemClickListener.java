package com.lorvoza.androidpad.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards ListView item clicks to NewsListPanel.onItemSelected with the raw position, header rows
 * included; the panel subtracts headers itself.
 */
final class NewsItemClickListener implements AdapterView.OnItemClickListener {

	final NewsListPanel panel;

	NewsItemClickListener(NewsListPanel newslistpanel) {
		panel = newslistpanel;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		panel.onItemSelected(i);
	}
}
