/*
 * Click handler that finishes the given HintText screen whenever the view it is attached to is
 * tapped.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class HintTextCloseListener implements View.OnClickListener {
	final HintText hintText;

	HintTextCloseListener(HintText paramHintText) {
		this.hintText = paramHintText;
	}

	@Override
	public final void onClick(View paramView) {
		this.hintText.finish();
	}
}
