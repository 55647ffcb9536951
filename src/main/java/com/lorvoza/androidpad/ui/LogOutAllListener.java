/*
 * Confirms logging out of every account. It resets the selection to 0, empties the session account
 * lists through SessionState.clearAllLists, then clears the remaining session data and view state
 * through logOutAccounts.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

import com.lorvoza.androidpad.data.SessionState;

final class LogOutAllListener implements
		DialogInterface.OnClickListener {
	LogOutAllListener(LoginInfoView loginInfoView) {
		this.infoView = loginInfoView;
	}

	final LoginInfoView infoView;

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		this.infoView.selectedIndex = 0;
		SessionState.clearAllLists();
		this.infoView.logOutAccounts();
	}
}
