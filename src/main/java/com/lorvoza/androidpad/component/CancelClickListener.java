/*
 * Exit button handler for the logon dialog: reports button index 1 to the dialog's callback and
 * does nothing when no callback was given.
 */
package com.lorvoza.androidpad.component;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final QuickLogonStatusDialog dialog;

	CancelClickListener(QuickLogonStatusDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (dialog.callback != null) {
			dialog.callback.onStatusSelected(1);
		}
	}
}
