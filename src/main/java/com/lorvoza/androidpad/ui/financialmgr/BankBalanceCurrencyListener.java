/*
 * Reacts to a currency change on BankBalancePage by rebuilding the bank and fund lists for the new
 * currency. It only does this once the account records are cached in SessionState.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.component.ScrollListener2;
import com.lorvoza.androidpad.data.SessionState;

final class BankBalanceCurrencyListener implements ScrollListener2 {
    final BankBalancePage page;

    BankBalanceCurrencyListener(BankBalancePage page) {
        this.page = page;
    }

    @Override
    public final void onScrolled(int paramInt) {
        if (SessionState.getQueryRecords() != null) {
            page.loadBankList();
        }
    }
}
