/*
 * Handles the positive button of a holding prompt by only dismissing the dialog, so the holder box
 * stays checked and no other state changes.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

final class AddHoldingYesListener
        implements android.content.DialogInterface.OnClickListener {

    final EditSelectedStockActivity owner;

    AddHoldingYesListener(EditSelectedStockActivity editSelectedStockActivity)
    {
        owner = editSelectedStockActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
