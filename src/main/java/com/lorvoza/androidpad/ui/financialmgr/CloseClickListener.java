/*
 * Finishes the FundOpenAccoutConfirm screen when its close control is clicked, with no further
 * check.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final FundOpenAccoutConfirm activity;

    CloseClickListener(FundOpenAccoutConfirm theActivity) {
	activity = theActivity;
    }

    @Override
    public final void onClick(View v) {
	activity.finish();
    }
}
