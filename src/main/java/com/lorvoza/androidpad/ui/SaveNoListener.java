/*
 * Declines saving the watch list edits and ends the edit screen through finishWithResult, without
 * writing the codes.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

final class SaveNoListener
        implements android.content.DialogInterface.OnClickListener {

    final EditSelectedStockActivity owner;

    SaveNoListener(EditSelectedStockActivity editSelectedStockActivity)
    {
        owner = editSelectedStockActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        owner.finishWithResult();
    }
}
