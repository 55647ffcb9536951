/*
 * Forwards a tap on a news row to the owner's selectItem, shifting the list position down by one,
 * so position 1 selects item 0.
 */
package com.lorvoza.androidpad.component.info;

import android.view.View;
import android.widget.AdapterView;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final NewsRadarView owner;
	
	NewsItemClickListener(NewsRadarView owner) {
		this.owner = owner;
	}
	
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		owner.selectItem(position - 1);
	}
}
