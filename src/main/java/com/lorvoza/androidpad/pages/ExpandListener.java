/*
 * Click handler for a DetailPanel's expand button: it hides that button (GONE), shows the collapse
 * button and sets the page's innerLeft frame GONE; CollapseListener reverses each step.
 */
package com.lorvoza.androidpad.pages;

import android.view.View;

import com.lorvoza.androidpad.ui.DetailPanel;

final class ExpandListener implements View.OnClickListener {
	final SplitPage page;
	private final DetailPanel detail;

	ExpandListener(SplitPage p, DetailPanel d) {
		this.page = p;
		this.detail = d;
	}

	public final void onClick(View paramView) {
		this.detail.getExpandButton().setVisibility(8);
		this.detail.getCollapseButton().setVisibility(0);
		this.page.innerLeft.setVisibility(8);
	}
}
