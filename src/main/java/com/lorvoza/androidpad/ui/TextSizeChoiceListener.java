/*
 * Saves the chosen row index of the text-size dialog as a string under setting 16, then closes the
 * dialog; choosing the third row, for example, stores "2".
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

import com.lorvoza.androidpad.data.SessionState;

final class TextSizeChoiceListener implements
		DialogInterface.OnClickListener {
	private final PreferencePage page;

	TextSizeChoiceListener(PreferencePage preferencePage) {
		page = preferencePage;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		SessionState.getPreferences().setSetting(16,
				String.valueOf(which));
		dialog.dismiss();
	}
}
