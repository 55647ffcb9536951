/*
 * When the account field gains focus, passes the field's current text to the owning apply page's
 * updateCellImage. Losing focus does nothing.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.view.View;

final class DynCodeAccountFocusListener implements View.OnFocusChangeListener {
	final DynCodeApplyPage owner;

    DynCodeAccountFocusListener (DynCodeApplyPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			owner.updateCellImage(owner.accountEdit.getText().toString());
		}
	}
}
