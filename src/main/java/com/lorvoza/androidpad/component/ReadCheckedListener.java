/*
 * Enables the logon dialog's confirm button while the read checkbox is checked and disables it
 * when it is unchecked.
 */
package com.lorvoza.androidpad.component;

import android.widget.CompoundButton;

final class ReadCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final QuickLogonStatusDialog dialog;

	ReadCheckedListener(QuickLogonStatusDialog textview) {
		this.dialog = textview;
	}

	@Override
	public final void onCheckedChanged(CompoundButton checkbox,
			boolean isChecked) {
		dialog.confirmButton.setEnabled(isChecked);
	}
}
