/*
 * Click handler that delegates to the static FundListActivity.reloadFunds, passing the activity it
 * was built with.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class FundListReloadClickListener implements View.OnClickListener {
    final FundListActivity activity;

    FundListReloadClickListener(FundListActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        FundListActivity.reloadFunds(this.activity);
    }
}
