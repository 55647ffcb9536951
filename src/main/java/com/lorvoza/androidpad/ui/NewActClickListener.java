/*
 * Click handler for the log-out button in LoginInfoView that opens the log-out-all confirmation
 * dialog.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class NewActClickListener implements android.view.View.OnClickListener {
	NewActClickListener(LoginInfoView loginInfoView) {
		this.infoView = loginInfoView;
	}

	final LoginInfoView infoView;

	@Override
	public final void onClick(View view) {
		this.infoView.showLogOutAllDialog();
	}
}
