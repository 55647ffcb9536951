/*
 * Keeps BankBalancePage's bank dropdown on the same row as its fund dropdown. Both lists are
 * filled index for index from the same records, so one shared index picks the matching bank and
 * fund.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.component.ScrollListener2;

final class BankBalanceFundListener implements ScrollListener2 {
    final BankBalancePage page;

    BankBalanceFundListener(BankBalancePage page) {
        this.page = page;
    }

    @Override
    public final void onScrolled(int paramInt) {
        page.bankDropDown.setSelectedIndex(page.fundDropDown.getSelectedIndex());
    }
}
