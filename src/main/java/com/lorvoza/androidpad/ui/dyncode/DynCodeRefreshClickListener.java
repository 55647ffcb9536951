package com.lorvoza.androidpad.ui.dyncode;

import android.view.View;

final class DynCodeRefreshClickListener implements View.OnClickListener {
	final DynCodeApplyPage owner;

    DynCodeRefreshClickListener (DynCodeApplyPage owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View arg0) {
    	// Delegates the click to the page's openAccountList helper.
    	DynCodeApplyPage.openAccountList(owner);
    }
}
