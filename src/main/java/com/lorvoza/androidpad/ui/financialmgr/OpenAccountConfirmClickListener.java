/*
 * Submits the open-account confirmation once: the submitted flag and the disabled button block
 * repeat clicks. With a risk warning, the screen finishes only if proceedToOrder returns true;
 * otherwise submitOpenAccount runs.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class OpenAccountConfirmClickListener implements View.OnClickListener {
	final FundOpenAccoutConfirm activity;
	
    OpenAccountConfirmClickListener(FundOpenAccoutConfirm theActivity) {
	activity = theActivity;	
    }

    @Override
    public final void onClick(View v) {
	if (!activity.submitted) {
	    activity.submitted = true;
	    activity.confirmButton.setEnabled(false);
	    if (activity.showRiskWarning) {
		if (activity.proceedToOrder())
		    activity.finish();
	    } else {
		// submitOpenAccount runs only while submitted is set.
		if (activity.submitted) 
		    activity.submitOpenAccount();
	    }
	}
    }
}
