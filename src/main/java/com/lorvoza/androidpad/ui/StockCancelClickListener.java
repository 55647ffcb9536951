package com.lorvoza.androidpad.ui;

import android.view.View;

/**
 * Cancel button handler; all the work is in the owner's cancelEdit.
 */
final class StockCancelClickListener
        implements android.view.View.OnClickListener {

    final EditSelectedStockActivity owner;

    StockCancelClickListener(EditSelectedStockActivity editSelectedStockActivity)
    {
        owner = editSelectedStockActivity;
    }

    @Override
    public final void onClick(View view)
    {
        owner.cancelEdit();
    }
}
