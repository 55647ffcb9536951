/*
 * Click handler that ends the fund list activity with result code 0, set before finish so the
 * caller receives it.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class CancelClickListener3 implements View.OnClickListener {
    final FundListActivity activity;

    CancelClickListener3(FundListActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
