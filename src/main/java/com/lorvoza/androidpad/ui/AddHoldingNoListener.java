/*
 * Handles the negative button of a holding prompt by closing the dialog and unchecking the owner's
 * holder box.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

final class AddHoldingNoListener
        implements android.content.DialogInterface.OnClickListener {

    final EditSelectedStockActivity owner;

    AddHoldingNoListener(EditSelectedStockActivity editSelectedStockActivity)
    {
        owner = editSelectedStockActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        // Unchecking opens no new dialog, because HolderCheckListener acts only when the box
        // becomes checked.
        owner.holderCheck.setChecked(false);
    }
}
