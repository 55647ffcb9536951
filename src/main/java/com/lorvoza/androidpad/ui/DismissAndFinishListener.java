/*
 * Button handler for a dialog that closes the dialog and then finishes the send-message activity
 * it was built with, whichever button was pressed.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

/**
 * Dialog dismiss listener that finishes send activity.
 */
final class DismissAndFinishListener implements DialogInterface.OnClickListener {
    final SendMessageToManager manager;

    DismissAndFinishListener(SendMessageToManager activity) {
        this.manager = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int summaryIndex) {
        dialog.dismiss();
        manager.finish();
    }
}
