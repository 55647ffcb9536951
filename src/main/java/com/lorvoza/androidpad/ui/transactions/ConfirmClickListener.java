/*
 * Click handler that sends every click to its TransactionConfirm's handleBack, whichever view was
 * clicked.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class ConfirmClickListener implements android.view.View.OnClickListener {
    final TransactionConfirm confirm;

    ConfirmClickListener(TransactionConfirm confirm01) {
        this.confirm = confirm01;
    }

    @Override
    public final void onClick(View view) {
        confirm.handleBack();
    }
}
