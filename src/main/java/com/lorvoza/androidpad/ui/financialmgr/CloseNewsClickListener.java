/*
 * Click handler that closes the fund news activity without setting any result.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class CloseNewsClickListener implements View.OnClickListener {
    final FundNewsActivity activity;

    CloseNewsClickListener(FundNewsActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
