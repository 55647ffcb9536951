/*
 * Watches a TransactionForm's stock-code input and, at six characters, marks the code complete,
 * clears focus and starts the form's loading.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.text.Editable;
import android.text.TextWatcher;

final class StockCodeWatcher implements TextWatcher {
    final TransactionForm form;

    StockCodeWatcher(TransactionForm form) {
        this.form = form;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Checks the input itself rather than s; each edit that lands on exactly six characters
        // starts loading again.
        if (form.stockCodeInput.getText().length() == 6) {
            form.stockCodeComplete = true;
            form.stockCodeInput.clearFocus();
            form.startLoading();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int i, int j, int k) {
    }
}
