/*
 * Dialog button handler that first asks LorvozaLogon to start its download service and then
 * continues to login with goToLogin, in that order.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

final class LogonConfirmListener implements DialogInterface.OnClickListener {
    final LorvozaLogon logon;

    LogonConfirmListener(LorvozaLogon paramLorvozaLogon) {
        this.logon = paramLorvozaLogon;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.logon.startDownloadService();
        this.logon.goToLogin();
    }
}
