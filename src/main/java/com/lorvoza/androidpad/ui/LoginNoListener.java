package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

/**
 * Declines the login prompt by closing it and unchecking the owner's holder box. The uncheck opens
 * no further dialog, because HolderCheckListener acts only when the box becomes checked.
 */
final class LoginNoListener
        implements android.content.DialogInterface.OnClickListener {

    final EditSelectedStockActivity owner;

    LoginNoListener(EditSelectedStockActivity editSelectedStockActivity)
    {
        owner = editSelectedStockActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        owner.holderCheck.setChecked(false);
    }
}
