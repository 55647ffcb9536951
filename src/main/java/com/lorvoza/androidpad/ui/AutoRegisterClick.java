/*
 * Click handler that starts automatic registration. It prepares the register screen, stores the
 * current session id as the register's series value and in setting 50, and runs an SmsSender on a
 * new thread. It then shows a QuickLogonStatusDialog, calls waitForReply, and queues message 6 to
 * uiHandler.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

import com.client.net.http.RequestBuilder;
import com.lorvoza.androidpad.component.QuickLogonStatusDialog;
import com.lorvoza.androidpad.data.SessionState;

final class AutoRegisterClick implements View.OnClickListener {
	private final AutoRegister register;

	AutoRegisterClick(AutoRegister autoRegister) {
		register = autoRegister;
	}

	@Override
	public void onClick(final View v) {
		register.beginRegister();

		SessionState.newDataAccess();
		// The session id is read only after newDataAccess has run, and the same value is saved
		// under setting 50.
		register.randSeries = RequestBuilder.sessionId;
		SessionState.getPreferences().setSetting(
				50, register.randSeries);
		SmsSender smsSender = new SmsSender(register);
		Thread sender = new Thread(smsSender);
		sender.start();

		register.dialog = new QuickLogonStatusDialog(
				register, register.dialogListener,
				0);
		register.dialog.show();

		register.waitForReply();

		// Message 6 reaches uiHandler 2000 ms (2 seconds) after this point.
		register.uiHandler.sendEmptyMessageDelayed(6, 2000L);
	}
}
