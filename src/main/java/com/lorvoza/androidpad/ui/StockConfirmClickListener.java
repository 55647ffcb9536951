package com.lorvoza.androidpad.ui;

import android.view.View;

/**
 * Confirm button handler; all the work is in the owner's confirmEdit.
 */
final class StockConfirmClickListener
        implements android.view.View.OnClickListener {

    final EditSelectedStockActivity owner;

    StockConfirmClickListener(EditSelectedStockActivity editSelectedStockActivity)
    {
        owner = editSelectedStockActivity;
    }

    @Override
    public final void onClick(View view)
    {
        owner.confirmEdit();
    }
}
