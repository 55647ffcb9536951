package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the system wireless settings screen from the owner activity when the network prompt is
 * confirmed.
 */
final class ConfirmNetworkListener
        implements android.content.DialogInterface.OnClickListener {

    final LorvozaLogon owner;

    ConfirmNetworkListener(LorvozaLogon lorvozaLogon)
    {
        owner = lorvozaLogon;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The action string is the platform's wireless settings action, and this handler does not
        // dismiss the dialog itself.
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        owner.startActivity(intent);
    }
}
