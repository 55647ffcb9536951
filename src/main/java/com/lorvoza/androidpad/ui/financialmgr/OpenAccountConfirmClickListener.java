package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class OpenAccountConfirmClickListener implements View.OnClickListener {
	final FundOpenAccoutConfirm activity;
	
    OpenAccountConfirmClickListener(FundOpenAccoutConfirm theActivity) {
	activity = theActivity;	
    }

    @Override
    public final void onClick(View v) {
	// Disabling first blocks a second tap while the order runs.
	if (!activity.submitted) {
	    activity.collectAdditionalArgs();
	    activity.confirmButton.setEnabled(false);
	    // With a risk warning, the screen closes only when proceedToOrder returns true.
	    if (activity.showRiskWarning) {
		if (activity.proceedToOrder())
		    activity.finish();
	    } else {
		// submitOrder runs only if submitted became true during collectAdditionalArgs.
		if (activity.submitted) 
		    activity.submitOrder();
	    }
	}
    }
}
