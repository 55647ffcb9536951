/*
 * Click handler for a TransactionForm's trade button that runs onTradeRequested only while
 * tradeEnabled is set.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class TradeClickListener implements android.view.View.OnClickListener {
    final TransactionForm form;

    TradeClickListener(TransactionForm form) {
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        if (form.tradeEnabled) {
            // Cleared first, so further clicks are ignored until handleActivityResult sets it
            // again.
            form.tradeEnabled = false;
            form.onTradeRequested();
        }
    }
}
