package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

final class CancelUpdateListener
        implements android.content.DialogInterface.OnClickListener {

    final LorvozaLogon owner;

    CancelUpdateListener(LorvozaLogon lorvozaLogon) {
        owner = lorvozaLogon;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The prompt is marked as shown before onStart is called again directly, so the install
        // dialog does not come back, and the dialog closes last.
        owner.updatePrompted = true;
        owner.onStart();
        dialoginterface.dismiss();
    }
}
