/*
 * Forwards a click on the ranking screen's filter button to RankingView.toggleFilterPopup, which
 * shows or dismisses the filter popup.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class FilterClickListener implements android.view.View.OnClickListener {
	FilterClickListener(RankingView rankingView) {
		this.rankingView = rankingView;
	}

	final RankingView rankingView;

	@Override
	public final void onClick(View view) {
		this.rankingView.toggleFilterPopup();
	}
}
