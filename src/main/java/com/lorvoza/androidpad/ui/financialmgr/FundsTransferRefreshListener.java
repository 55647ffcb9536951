/*
 * Rebuilds FundsTransferPage's account lists from the cached records after a currency change.
 * loadFundAccounts attaches a fresh instance of this listener each time it runs.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.component.ScrollListener2;

final class FundsTransferRefreshListener implements ScrollListener2 {
    final FundsTransferPage page;

    FundsTransferRefreshListener(FundsTransferPage page) {
        this.page = page;
    }

    @Override
    public final void onScrolled(int paramInt) {
        page.loadFundAccounts();
    }
}
