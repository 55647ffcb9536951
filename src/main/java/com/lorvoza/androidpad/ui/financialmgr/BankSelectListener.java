/*
 * Copies BankStockTransferPage's fund-dropdown index onto its bank dropdown. The size check skips
 * the copy when no account matches the current currency and the lists are empty.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.component.ScrollListener2;

final class BankSelectListener implements ScrollListener2 {
    final BankStockTransferPage page;

    BankSelectListener(BankStockTransferPage page) {
        this.page = page;
    }

    @Override
    public final void onScrolled(int paramInt) {
        if (page.bankFundIds.size() > 0) {
            page.bankDropDown.setSelectedIndex(page.fundDropDown.getSelectedIndex());
        }
    }
}
