/*
 * Click handler that finishes the financial management activity, with no result set.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final FinancialManagement activity;

    FinishClickListener(FinancialManagement activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
