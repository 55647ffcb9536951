/*
 * Shows dialog 2 (clear registration) with the preference page as dialog provider. removeDialog
 * first drops any cached instance, so onCreateDialog builds the dialog afresh each time.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class ClearRegInfoClick implements View.OnClickListener {
	private final PreferencePage page;

	ClearRegInfoClick(PreferencePage preferencePage) {
		page = preferencePage;
	}

	@Override
	public void onClick(View v) {
		((BasicActivity) page.context).setDialogProvider(page);
		((BasicActivity) page.context).removeDialog(2);
		((BasicActivity) page.context).showDialog(2);
	}
}
