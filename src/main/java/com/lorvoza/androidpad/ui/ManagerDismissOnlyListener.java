/*
 * Closes the dialog on any button press; unlike the finishing listener, it keeps the send-message
 * activity running.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

/**
 * Dismiss-only listener.
 */
final class ManagerDismissOnlyListener implements DialogInterface.OnClickListener {
    final SendMessageToManager manager;

    ManagerDismissOnlyListener(SendMessageToManager activity) {
        this.manager = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int summaryIndex) {
        dialog.dismiss();
    }
}
