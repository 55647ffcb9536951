/*
 * Moves focus from the apply page's account field to its password field when an edit leaves the
 * account text exactly 12 characters long. The check runs after every edit, so deleting one
 * character and retyping it moves focus again.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.text.Editable;
import android.text.TextWatcher;

final class DynCodeAccountTextWatcher implements TextWatcher {
	final DynCodeApplyPage owner;

    DynCodeAccountTextWatcher (DynCodeApplyPage owner) {
		this.owner = owner;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (owner.accountEdit.getText().length() == 12) {
			owner.passwordEdit.requestFocus();
		}
	}
}
