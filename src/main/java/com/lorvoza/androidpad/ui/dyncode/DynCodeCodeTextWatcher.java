package com.lorvoza.androidpad.ui.dyncode;

import android.text.Editable;
import android.text.TextWatcher;

final class DynCodeCodeTextWatcher implements TextWatcher {
	final DynCodeApplyPage owner;

    DynCodeCodeTextWatcher (DynCodeApplyPage owner) {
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
		// Runs hidePasswordKeyboard whenever an edit leaves exactly 6 characters, so it can fire again after
		// deleting and retyping.
		if (owner.passwordEdit.getText().length() == 6) {
			DynCodeApplyPage.hidePasswordKeyboard(owner);
		}
    }
}
