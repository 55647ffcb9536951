/*
 * Closes the network prompt and does nothing else; ConfirmNetworkListener is the button that opens
 * the wireless settings instead.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

final class CancelNetworkListener
        implements android.content.DialogInterface.OnClickListener {

    final LorvozaLogon owner;

    CancelNetworkListener(LorvozaLogon lorvozaLogon) {
        owner = lorvozaLogon;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
