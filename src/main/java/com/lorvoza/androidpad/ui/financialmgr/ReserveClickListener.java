/*
 * Forwards confirm button clicks to the held ReserveAmountPage's validateAndConfirm, so a click
 * runs the same checks as onStart and onConfirm.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class ReserveClickListener implements View.OnClickListener {
    final ReserveAmountPage page;

    ReserveClickListener(ReserveAmountPage amountPage) {
        page = amountPage;
    }

    @Override
    public final void onClick(View view) {
        page.validateAndConfirm();
    }
}
