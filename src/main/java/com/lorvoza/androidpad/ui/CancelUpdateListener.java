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
        // access$100 runs before onStart is called again directly, and the dialog closes last.
        LorvozaLogon.access$100(owner);
        owner.onStart();
        dialoginterface.dismiss();
    }
}
