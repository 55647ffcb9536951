package com.lorvoza.androidpad.utils.adapters;

import android.view.View;

/**
 * Opens the answer spinner when the arrow is clicked
 */
final class SpinnerClickListener implements View.OnClickListener {
	final ViewHolder holder;
	
	SpinnerClickListener(final ViewHolder holder) {
		this.holder = holder;
	}

	public final void onClick(final View v) {
		// Opens the spinner's dropdown, as if the spinner itself were tapped.
		this.holder.answerSpinner.performClick();
	}
}
