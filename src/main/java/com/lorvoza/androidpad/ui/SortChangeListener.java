/*
 * Receives column header selections from the sortable list. It calls RankingView.changeSort only
 * when the column or direction differs from the current one, so repeating the same choice sends no
 * new request.
 */
package com.lorvoza.androidpad.ui;

import com.lorvoza.androidpad.component.info.TabSelectListener;

final class SortChangeListener implements TabSelectListener {
	SortChangeListener(RankingView rankingView) {
		this.rankingView = rankingView;
	}

	final RankingView rankingView;

	@Override
	public final void onSelect(int newTypeIndex, int newSortDirection) {
		if ((newTypeIndex != this.rankingView.typeIndex)
				|| (newSortDirection != this.rankingView.sortDirection)) {
			this.rankingView.changeSort(newTypeIndex, newSortDirection);
		}
	}
}
