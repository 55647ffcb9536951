/*
 * Adapts BankStockTransferPage to the chosen transfer type. It clears both text fields, then reads
 * the type code at the selected index. Code "1" hides the fund-cash view and its label and
 * switches the field label to the bank-password text. Code "2" shows them, switches to the
 * fund-password text and, once step is 1, re-sends the fund-cash query. Any other code leaves only
 * the fields cleared.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import java.util.HashMap;

import com.lorvoza.androidpad.component.ScrollListener2;

final class TransferTypeListener implements ScrollListener2 {
    final BankStockTransferPage page;

    TransferTypeListener(BankStockTransferPage page) {
        this.page = page;
    }

    @Override
    public final void onScrolled(int paramInt) {
        // confirmTransfer sends amountEdit as bankpwd or fundpwd depending on the type, so
        // clearing the fields first keeps a value typed under one type from being sent under the
        // other.
        page.refresh();
        String str = (String) ((HashMap) page.transferTypeItems.get(page.transferTypeDropDown.getSelectedIndex())).get("val");
        if ("1".equals(str)) {
            page.fundCashView.setVisibility(View.GONE);
            page.fundPasswordLabel.setVisibility(View.GONE);
            page.passwordLabel.setText("银行密码：");
        } else if ("2".equals(str)) {
            page.fundCashView.setVisibility(View.VISIBLE);
            page.fundPasswordLabel.setVisibility(View.VISIBLE);
            page.passwordLabel.setText("资金密码：");
            if (page.step == 1) {
                page.sendRequest();
            }
        }
    }
}
