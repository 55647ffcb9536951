/*
 * Confirm listener for the refresh-interval dialog. It reads the text typed in the dialog's
 * inputVal box, saves it under setting 11, and restarts the refresh scheduler so the new interval
 * takes effect.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.RefreshScheduler;
import com.lorvoza.androidpad.data.SessionState;

final class RefreshIntervalConfirmListener implements
		DialogInterface.OnClickListener {
	private final PreferencePage page;
	private final View dialogView;

	RefreshIntervalConfirmListener(PreferencePage preferencePage,
			View dialogView) {
		page = preferencePage;
		this.dialogView = dialogView;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int whichButton) {
		EditText box = (EditText) dialogView.findViewById(R.id.inputVal);
		// The value is stored as typed, without a check; PreferencePage later reads setting 11
		// with Integer.parseInt.
		SessionState.getPreferences().setSetting(
				11, box.getText().toString());
		RefreshScheduler.getInstance().start();
	}

}
