/*
 * Confirm button handler for the logon dialog: passes button index 0 to the dialog's callback when
 * one was supplied.
 */
package com.lorvoza.androidpad.component;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final QuickLogonStatusDialog dialog;

	ConfirmClickListener(QuickLogonStatusDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (dialog.callback != null) {
			dialog.callback.onStatusSelected(0);
		}
	}
}
