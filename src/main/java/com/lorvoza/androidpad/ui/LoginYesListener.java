/*
 * Accepts the login prompt by starting the trade login page for a result.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorvoza.androidpad.data.SessionState;

final class LoginYesListener
        implements android.content.DialogInterface.OnClickListener {

    final EditSelectedStockActivity owner;

    LoginYesListener(EditSelectedStockActivity editSelectedStockActivity)
    {
        owner = editSelectedStockActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The intent comes from SessionState.buildIntent with the key "tradelogin" and is started
        // with request code 11, which the owner's result handler receives; the dialog is dismissed
        // afterwards.
        Intent intent = SessionState.buildIntent("tradelogin", 0, "\u4EA4\u6613\u767B\u5F55", "", owner);
        owner.startActivityForResult(intent, 11);
        dialoginterface.dismiss();
    }
}
