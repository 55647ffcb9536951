/*
 * Re-sends BankStockTransferPage's fund-cash query when the currency changes, but only in step 1.
 * In step 0, onResponseData would treat any response as the account records.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.component.ScrollListener2;

final class CurrencyChangeListener implements ScrollListener2 {
    final BankStockTransferPage page;

    CurrencyChangeListener(BankStockTransferPage page) {
        this.page = page;
    }

    @Override
    public final void onScrolled(int paramInt) {
        if (page.step == 1) {
            page.sendRequest();
        }
    }
}
