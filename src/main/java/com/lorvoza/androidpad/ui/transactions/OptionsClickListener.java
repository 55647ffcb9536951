/*
 * Opens the owner's right drop-down popup on click, passing the Context kept at construction and
 * the drop-down itself.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.view.View;

final class OptionsClickListener implements View.OnClickListener {
	final OptionsMenuPage owner;

	OptionsClickListener(OptionsMenuPage menupage, Context context) {
		super();
		owner = menupage;
		context1 = context;
	}

	@Override
	public void onClick(View view) {
		owner.rightDropDown.showPopup(context1, owner.rightDropDown);
	}

	private final Context context1;
}
