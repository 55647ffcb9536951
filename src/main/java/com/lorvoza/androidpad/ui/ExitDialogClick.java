package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

/**
 * Confirm button of the message dialog -2. The dialog closes; for a message posted with act -1
 * the screen closes too.
 */
final class ExitDialogClick implements DialogInterface.OnClickListener {
	final BasicActivity activity;

	ExitDialogClick(BasicActivity basicActivity) {
		activity = basicActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (activity.dialogAction == -1) {
			activity.finish();
		}
	}
}
