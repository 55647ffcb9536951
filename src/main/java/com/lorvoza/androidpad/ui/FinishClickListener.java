/*
 * Click handler that calls finish on the SendMessageToManager instance it was built with.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	final SendMessageToManager manager;

	FinishClickListener(SendMessageToManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(View view) {
		manager.finish();
	}
}
