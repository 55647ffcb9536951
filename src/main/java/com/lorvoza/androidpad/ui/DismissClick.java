package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

/** Confirm button of the error dialog 99: closes the dialog only. */
final class DismissClick implements DialogInterface.OnClickListener {
	final BasicActivity activity;

	DismissClick(BasicActivity basicActivity) {
		activity = basicActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
