/*
 * Opens the centred stock popup for one related stock code when its label in the detail view is
 * tapped.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.view.View;

import com.lorvoza.androidpad.component.popup.CenterPopup;

/**
 * 股票链接监听器
 */
final class StockLinkClickListener implements View.OnClickListener {
    final PushMessageDetailView owner;
    private final String stockCode;

    StockLinkClickListener(PushMessageDetailView view, String stockCode) {
        this.owner = view;
        this.stockCode = stockCode;
    }

    @Override
    public final void onClick(View v) {
        // Anchors the popup on the owner's root view and uses the code captured when
        // fillRelatedStocks built the label.
        CenterPopup.getInstance().show(owner.context, owner.rootView, stockCode);
    }

}
