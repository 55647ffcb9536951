/*
 * Handles the second button of DynCodeTipsView. Mode 1 requests the token title with action
 * "dyn_sjlp"; mode 2 requests the apply-reminder title with "dyn_sqts" and "1". Any other mode
 * does nothing.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.view.View;

final class DynCodeTipsAppealClickListener implements View.OnClickListener {
	final DynCodeTipsView owner;

    DynCodeTipsAppealClickListener (DynCodeTipsView owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View arg0) {
        if (owner.mode==1) {
            owner.listener.onAction(DynCodeBaseView.tokenTitle, "dyn_sjlp", "");
        } else if (owner.mode==2) {
            owner.listener.onAction(DynCodeBaseView.applyReminderTitle, "dyn_sqts", "1");
        }
    }
}
