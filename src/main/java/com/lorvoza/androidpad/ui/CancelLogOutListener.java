/*
 * Negative-button handler of the single-account log-out dialog. Its click handler changes no
 * state, so choosing it only lets the dialog close.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

final class CancelLogOutListener implements
		DialogInterface.OnClickListener {
	CancelLogOutListener(LoginInfoView loginInfoView) {
		this.infoView = loginInfoView;
	}

	final LoginInfoView infoView;

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
	}
}
