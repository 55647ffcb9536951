/*
 * Applies a column sort choice to MarketListPanel: on any change it stores field and order,
 * returns to page 0, rebuilds it and scrolls to the top when rows exist.
 */
package com.lorvoza.androidpad.ui;

import com.lorvoza.androidpad.component.info.TabSelectListener;

final class SortChangeListener2 implements TabSelectListener {
	final MarketListPanel marketList;

	SortChangeListener2(MarketListPanel panel) {
		this.marketList = panel;
	}

	@Override
	public final void onSelect(int sort_field, int sort_order) {
		// Choosing the current field and order again does nothing.
		if ((sort_field != this.marketList.sortField)
				|| (sort_order != this.marketList.sortOrder)) {
			this.marketList.sortField = sort_field;
			this.marketList.sortOrder = sort_order;
			marketList.pageIndex = 0;
			marketList.refreshPage();
			marketList.rowAdapter.notifyDataSetChanged();
			if (marketList.rows.size() > 0) {
				marketList.pagedListView.scrollToTop();
			}
		}
		return;
	}
}
