/*
 * Positive-button handler of the account-switch dialog. It reads the checked radio button into
 * selectedIndex, loads that account's session data, then hides the shared input popup. The save
 * must come first because applySelectedAccount reads selectedIndex.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

import com.lorvoza.androidpad.component.popup.InputPopup;

final class ConfirmAccountListener implements
		DialogInterface.OnClickListener {
	ConfirmAccountListener(LoginInfoView loginInfoView) {
		this.infoView = loginInfoView;
	}

	final LoginInfoView infoView;

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		this.infoView.saveSelection();
		this.infoView.applySelectedAccount();
		InputPopup.getInstance().hide();
	}
}
