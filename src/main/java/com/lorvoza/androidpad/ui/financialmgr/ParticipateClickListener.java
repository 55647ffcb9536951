/*
 * Forwards clicks on a ParticipateAmountPage's confirm button to that page's validateAndConfirm,
 * using the page it was built with.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class ParticipateClickListener implements View.OnClickListener {
    final ParticipateAmountPage page;

    ParticipateClickListener(ParticipateAmountPage amountPage) {
        page = amountPage;
    }

    @Override
    public final void onClick(View view) {
        page.validateAndConfirm();
    }
}
