/*
 * Opens the MarketListPanel filter popup when the filter button it is attached to is clicked.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class FilterClickListener2 implements View.OnClickListener {
	final MarketListPanel marketList;

	FilterClickListener2(MarketListPanel panel) {
		this.marketList = panel;
	}

	@Override
	public final void onClick(View paramView) {
		marketList.showFilterPopup();
		return;
	}
}
