/*
 * Opens the text-size dialog by showing dialog id 0 on the host, which
 * PreferencePage.onCreateDialog builds; context must be an Activity.
 */
package com.lorvoza.androidpad.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class FontsSettingClickListener implements View.OnClickListener {
	private final PreferencePage page;
	private final Context context;

	FontsSettingClickListener(PreferencePage preferencePage, final Context context) {
		page = preferencePage;
		this.context = context;
	}

	@Override
	public void onClick(final View v) {
		((Activity) context).showDialog(0);
	}
}
