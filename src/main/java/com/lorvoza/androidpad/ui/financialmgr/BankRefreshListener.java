/*
 * Re-sends BankStockTransferPage's current request when a bank is picked. In step 1 this refreshes
 * the fund-cash query for the newly selected bank's fund id.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.component.ScrollListener2;

final class BankRefreshListener implements ScrollListener2 {
    final BankStockTransferPage page;

    BankRefreshListener(BankStockTransferPage page) {
        this.page = page;
    }

    @Override
    public final void onScrolled(int paramInt) {
        page.sendRequest();
    }
}
