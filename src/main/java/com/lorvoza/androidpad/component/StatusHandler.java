/*
 * Runs on the handler's looper thread: it stores the fetched tips in the shared static cache, then
 * shows them in the dialog's warning text.
 */
package com.lorvoza.androidpad.component;

import android.os.Handler;
import android.os.Message;

final class StatusHandler extends Handler {
	final QuickLogonStatusDialog dialog;

	StatusHandler(QuickLogonStatusDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message message) {
		QuickLogonStatusDialog.cachedTips = (String) message.obj;
		dialog.warningText.setText(QuickLogonStatusDialog.cachedTips);
	}
}
