/*
 * Turns messages into dialogs on the owner: a what of 0 shows dialog 0, a what of 1 shows dialog
 * 1, and any other value is ignored.
 */
package com.lorvoza.androidpad.ui;

import android.os.Handler;
import android.os.Message;

final class LogonHandler extends Handler {

    final LorvozaLogon owner;

    LogonHandler(LorvozaLogon lorvozaLogon)
    {
        owner = lorvozaLogon;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            owner.showDialog(0);
            break;

        case 1:
            owner.showDialog(1);
            break;
        }
    }
}
