/*
 * Dialog button handler that, for whichever button it is attached to, only sends the LorvozaLogon
 * screen on to login through goToLogin.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

final class LogonCancelListener implements DialogInterface.OnClickListener {
    final LorvozaLogon logon;

    LogonCancelListener(LorvozaLogon paramLorvozaLogon) {
        this.logon = paramLorvozaLogon;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.logon.goToLogin();
    }
}
