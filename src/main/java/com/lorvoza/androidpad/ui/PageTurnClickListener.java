package com.lorvoza.androidpad.ui;

import android.view.View;

/**
 * A page button of a SingleQueryPage: step 1 turns to the next page, -1 to the previous one.
 */
final class PageTurnClickListener implements View.OnClickListener {
	final SingleQueryPage page;
	private final int step;

	PageTurnClickListener(SingleQueryPage page, int step) {
		this.page = page;
		this.step = step;
	}

	@Override
	public void onClick(View v) {
		if (step > 0)
			page.nextPage();
		else
			page.prevPage();
	}
}
