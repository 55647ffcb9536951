/*
 * Click handler that delegates to the static FundNewsActivity.reloadNews for the activity it was
 * built with.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class NewsReloadClickListener implements View.OnClickListener {
    final FundNewsActivity activity;

    NewsReloadClickListener(FundNewsActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        FundNewsActivity.reloadNews(this.activity);
    }
}
