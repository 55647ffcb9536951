/*
 * Passes each click to the static DynCodeApplyPage.openAccountList with the owning page; the
 * clicked view is ignored.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.view.View;

final class DynCodeRetryClickListener implements View.OnClickListener {
	final DynCodeApplyPage owner;

    DynCodeRetryClickListener (DynCodeApplyPage owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View arg0) {
    	DynCodeApplyPage.openAccountList(owner);
    }
}
