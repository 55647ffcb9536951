/*
 * Click handler for the log-out button. It asks LoginInfoView to show the single-account log-out
 * confirmation, which is dialog id 32.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class LogOutClickListener implements android.view.View.OnClickListener {
	LogOutClickListener(LoginInfoView loginInfoView) {
		this.infoView = loginInfoView;
	}

	final LoginInfoView infoView;

	@Override
	public final void onClick(View view) {
		this.infoView.showLogOutDialog();
	}
}
