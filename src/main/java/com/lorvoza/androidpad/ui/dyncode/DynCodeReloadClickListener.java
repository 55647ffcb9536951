/*
 * Calls the apply page's startLoading on each click of the attached view.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.view.View;

final class DynCodeReloadClickListener implements View.OnClickListener {
	final DynCodeApplyPage owner;

    DynCodeReloadClickListener (DynCodeApplyPage owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View arg0) {
		owner.startLoading();
    }
}
