/*
 * Click handler for a DetailPanel's collapse button: it hides that button (GONE), shows the expand
 * button and makes the page's innerLeft frame VISIBLE again, undoing ExpandListener.
 */
package com.lorvoza.androidpad.pages;

import android.view.View;

import com.lorvoza.androidpad.ui.DetailPanel;

final class CollapseListener implements View.OnClickListener {
	final SplitPage page;
	private final DetailPanel detail;

	CollapseListener(SplitPage p, DetailPanel d) {
		this.page = p;
		this.detail = d;
	}

	public final void onClick(View paramView) {
		this.detail.getCollapseButton().setVisibility(8);
		this.detail.getExpandButton().setVisibility(0);
		this.page.innerLeft.setVisibility(0);
	}
}
