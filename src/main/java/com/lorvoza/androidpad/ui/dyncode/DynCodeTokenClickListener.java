/*
 * Handles the apply page's token button. When the page has extras, it requests the
 * customer-service title with action "profile" and then makes the CustomerServicePopup buttons
 * visible. Otherwise it requests the apply-token title with "dyn_sjlp".
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.view.View;

import com.lorvoza.androidpad.component.popup.CustomerServicePopup;

final class DynCodeTokenClickListener implements View.OnClickListener {
	final DynCodeApplyPage owner;

    DynCodeTokenClickListener (DynCodeApplyPage owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View arg0) {
		if (owner.hasExtras) {
			owner.listener.onAction(DynCodeBaseView.serviceTitle, "profile", "");
			CustomerServicePopup.getInstance().setButtonsVisible(true);
		} else {	
			owner.listener.onAction(DynCodeBaseView.applyTokenTitle, "dyn_sjlp", "");
		}
    }
}
