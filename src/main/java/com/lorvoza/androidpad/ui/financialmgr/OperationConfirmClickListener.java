/*
 * Sets submitted before calling submitOperation, so later clicks here and on cancel do nothing
 * while the flag stays set.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class OperationConfirmClickListener implements View.OnClickListener {
	final FundOperationConfirm activity;
	
    OperationConfirmClickListener(FundOperationConfirm theActivity) {
	activity = theActivity;	
    }

    @Override
    public final void onClick(View v) {
	if (!activity.submitted) {
	    activity.submitted = true;
	    activity.submitOperation();
	}
    }
}
