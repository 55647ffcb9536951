/*
 * Cancel listener for the clear-registration dialog. It does nothing, so closing the dialog leaves
 * stored settings and local files as they were.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

final class ClearRegCancelListener implements
		DialogInterface.OnClickListener {
	private final PreferencePage page;

	ClearRegCancelListener(PreferencePage preferencePage) {
		page = preferencePage;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

	}
}
