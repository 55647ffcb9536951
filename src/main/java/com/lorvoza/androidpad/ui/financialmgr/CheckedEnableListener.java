/*
 * Keeps FundOperationConfirm's confirm button enabled exactly while the watched box is checked, so
 * the operation cannot be confirmed until it is ticked.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.widget.CompoundButton;

final class CheckedEnableListener implements CompoundButton.OnCheckedChangeListener {
	final FundOperationConfirm activity;

    CheckedEnableListener(FundOperationConfirm theActivity) {
	activity = theActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton c, boolean checked) {
	if (checked)
	    activity.confirmButton.setEnabled(true);
	else
	    activity.confirmButton.setEnabled(false);
    }
}
