/*
 * Handles K-line group view events. On dismiss it clears the owner's pending-refresh flag and asks
 * for K-line data again, with the owner as callback. When text is picked it opens a profile popup
 * sized to the intraday view.
 */
package com.lorvoza.androidpad.ui;

import com.lorvoza.androidpad.component.popup.ProfilePopup;
import com.lorvoza.androidpad.ui.views.ChartSelectionListener;

/**
 * K线图形回调
 */
final class KXGroupListener implements ChartSelectionListener {
    final StockChartInfoView owner;

    KXGroupListener(StockChartInfoView activity) {
        this.owner = activity;
    }

    @Override
    public void onDismiss() {
        owner.needRefresh = false;
        owner.setCallback(owner);
    }

    @Override
    public void onTextSelected(String value) {
        ProfilePopup.getInstance().show(owner.context3, owner.rootView, owner.stockCode, value,
                owner.fsGroupView.getMeasuredWidth(), owner.fsGroupView.getMeasuredHeight());
    }
}
