/*
 * Forwards clicks on the OpenProcessView2 confirm button to that view's openProcess method.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class OpenProcessStartListener implements android.view.View.OnClickListener {
	final OpenProcessView2 view;
	
	OpenProcessStartListener(OpenProcessView2 view) {
		this.view = view;
	}

	public final void onClick(View aV) {		
		view.openProcess();
	}
}
