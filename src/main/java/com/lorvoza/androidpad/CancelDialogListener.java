/*
 * Negative button handler for the quit dialog; tapping it does nothing more than close the dialog.
 */
package com.lorvoza.androidpad;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	final MainFrame activity;

	CancelDialogListener(MainFrame activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
