/*
 * Click handler for the switch button. It asks LoginInfoView to show the account-switch dialog,
 * which is dialog id 1.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class SwitchClickListener implements
		android.view.View.OnClickListener {
	SwitchClickListener(LoginInfoView loginInfoView) {
		this.infoView = loginInfoView;
	}

	final LoginInfoView infoView;

	@Override
	public final void onClick(View view) {
		this.infoView.showSwitchDialog();
	}
}
