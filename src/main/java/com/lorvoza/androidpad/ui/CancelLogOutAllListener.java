/*
 * Negative-button handler of the log-out-all dialog. Its click handler changes no state, so
 * choosing it only lets the dialog close.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

final class CancelLogOutAllListener implements
		DialogInterface.OnClickListener {
	CancelLogOutAllListener(LoginInfoView loginInfoView) {
		this.infoView = loginInfoView;
	}

	final LoginInfoView infoView;

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
	}
}
