/*
 * Handles the action button of DynCodeTipsView. Mode 1 requests the usage title with action
 * "dyn_sysm" and "2"; mode 2 requests the apply-token title with "dyn_sqsjlp". Other modes do
 * nothing. In mode 2 the button only works after the box is ticked.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.view.View;

final class DynCodeTipsConfirmClickListener implements View.OnClickListener {
	final DynCodeTipsView owner;

    DynCodeTipsConfirmClickListener (DynCodeTipsView owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View arg0) {
        if (owner.mode == 1) {
				owner.listener.onAction(DynCodeBaseView.usageTitle, "dyn_sysm", "2");
        } else if (owner.mode == 2) {
            owner.listener.onAction(DynCodeBaseView.applyTokenTitle, "dyn_sqsjlp", "");
        }
    }
}
