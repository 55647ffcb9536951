/*
 * Button handler that only closes the dialog, whichever button was pressed, and leaves the
 * send-message activity open.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

/**
 * Dialog listener that only dismisses the dialog.
 */
final class ManagerDismissListener implements DialogInterface.OnClickListener {
    final SendMessageToManager manager;

    ManagerDismissListener(SendMessageToManager activity) {
        this.manager = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int summaryIndex) {
        dialog.dismiss();
    }
}
