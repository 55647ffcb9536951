/*
 * Sends clicks on the change button straight to ChangePwdView.submitPasswordChange, which
 * validates the fields before any request.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class ChangePwdClickListener implements View.OnClickListener {
	final ChangePwdView pwdview;

	ChangePwdClickListener(ChangePwdView view) {
		pwdview = view;
	}

	@Override
	public final void onClick(View view) {
		pwdview.submitPasswordChange();
	}
}
