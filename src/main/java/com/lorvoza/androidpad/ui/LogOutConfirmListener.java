/*
 * Confirms logging out of the selected account by removing that entry from the session fund list.
 * When no account remains, it logs everything out. Otherwise it moves the selection and loads the
 * newly selected account. The shared input popup is hidden in both cases.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.data.SessionState;

final class LogOutConfirmListener implements
		DialogInterface.OnClickListener {
	LogOutConfirmListener(LoginInfoView loginInfoView) {
		this.infoView = loginInfoView;
	}

	final LoginInfoView infoView;

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		// Any exception from the removal is swallowed, so the list-size check below still runs.
		try {
			if (this.infoView.selectedIndex >= 0) {
				SessionState.removeFund(this.infoView.selectedIndex);
			}
		} catch (Exception e) {
		}

		if (SessionState.getFundList().size() <= 0) {
			this.infoView.logOutAccounts();
		} else {
			// The selection moves to the previous entry, and from index 0 it wraps to the last
			// remaining one. Example: with three accounts and index 0 removed, two remain and the
			// index becomes 1.
			if (this.infoView.selectedIndex > 0) {
				LoginInfoView loginInfoView = this.infoView;
				loginInfoView.selectedIndex = (loginInfoView.selectedIndex - 1);
			} else {
				this.infoView.selectedIndex = (SessionState.getFundList().size() - 1);
			}
			this.infoView.applySelectedAccount();
		}
		InputPopup.getInstance().hide();
	}
}
