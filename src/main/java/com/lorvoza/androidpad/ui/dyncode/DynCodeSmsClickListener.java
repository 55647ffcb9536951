package com.lorvoza.androidpad.ui.dyncode;

import android.view.View;

final class DynCodeSmsClickListener implements View.OnClickListener {
	final DynCodeApplyPage owner;

    DynCodeSmsClickListener (DynCodeApplyPage owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View arg0) {
        // Delegates the click to the page's openAccountBooking helper.
        DynCodeApplyPage.openAccountBooking(owner);
    }
}
