/*
 * Click handler that calls finish on its TransactionConfirm, skipping the call when the confirm's
 * finished flag is already set.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {
    final TransactionConfirm confirm;

    CancelClickListener(TransactionConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public final void onClick(View view) {
        if (!confirm.finished) {
            confirm.finish();
        }
    }
}
