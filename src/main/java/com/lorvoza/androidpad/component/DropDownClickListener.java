/*
 * On each click of the view it is attached to, opens the DropDownTextView's popup through
 * showPopup.
 */
package com.lorvoza.androidpad.component;

import android.view.View;

final class DropDownClickListener implements android.view.View.OnClickListener
{

	final DropDownTextView dropDownView;

	DropDownClickListener(DropDownTextView dropdowntextview)
	{
		dropDownView = dropdowntextview;
	}

	@Override
	public final void onClick(View v)
	{
		dropDownView.showPopup();
	}
}
