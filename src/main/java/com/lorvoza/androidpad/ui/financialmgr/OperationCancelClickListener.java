/*
 * Lets the user leave FundOperationConfirm only before submitting; once submitted is set, cancel
 * clicks do nothing.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class OperationCancelClickListener implements View.OnClickListener {
	final FundOperationConfirm activity;

    OperationCancelClickListener(FundOperationConfirm theActivity) {
	activity = theActivity;
    }

    @Override
    public final void onClick(View v) {
	if (!activity.submitted) {
	    activity.finish();
	}
    }
}
