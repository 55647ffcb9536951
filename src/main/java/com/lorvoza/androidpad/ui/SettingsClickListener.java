/*
 * Handler for the button inside the sort button's long-press popup: it toggles the sort wheel
 * popup, then dismisses this settings popup.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class SettingsClickListener implements android.view.View.OnClickListener {

	final StockSelectPanel panel;

	SettingsClickListener(StockSelectPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		panel.toggleSortPopup();
		panel.settingsPopup.dismiss();
	}
}
