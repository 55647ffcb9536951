package com.lorvoza.androidpad.ui;

import android.view.View;
import android.widget.EditText;

import com.lorvoza.androidpad.data.SessionState;

final class PasswordCheckListener implements View.OnClickListener {
	final LockScreen screen;

	private final EditText passwordInput;

	PasswordCheckListener(LockScreen paramLockScreen, EditText paramEditText) {
		this.screen = paramLockScreen;
		this.passwordInput = paramEditText;
	}

	@Override
	public final void onClick(View paramView) {
		// Unlocks only on an exact match with the trade password given at login. Otherwise dialog
		// 0 is shown and the screen stays locked.
		if (SessionState.tradePassword.equals(this.passwordInput
				.getText().toString())) {
			this.screen.finish();
			return;
		}
		this.screen.showDialog(0);
	}
}
