package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

/**
 * Runs the stock operation chosen in the menu dialog.
 */
final class OperationClickListener implements DialogInterface.OnClickListener {
    final StockOperationView owner;

    OperationClickListener(StockOperationView activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int summaryIndex) {
        // The list position goes straight to handleMenuAction, so the array order decides the
        // action.
        owner.handleMenuAction(summaryIndex);
    }
}
