/*
 * Neutral button of the account-switch dialog. It dismisses the info popup and starts the trade
 * login screen, whose result LoginInfoView handles under request code 23.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

import com.lorvoza.androidpad.component.popup.InfoPopup;

final class NewLoginListener implements
		DialogInterface.OnClickListener {
	NewLoginListener(LoginInfoView loginInfoView) {
		this.infoView = loginInfoView;
	}

	final LoginInfoView infoView;

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		InfoPopup.getInstance().dismiss();
		this.infoView.startTradeLogin();
	}
}
