/*
 * Cancel listener for the refresh-interval dialog. It does nothing, leaving setting 11 and the
 * refresh scheduler unchanged.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

final class RefreshIntervalCancelListener implements
		DialogInterface.OnClickListener {
	private final PreferencePage page;

	RefreshIntervalCancelListener(PreferencePage preferencePage) {
		page = preferencePage;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

	}
}
