/*
 * Ends the XJZLESignConvention screen on click, setting result code 0 before finish so the caller
 * receives it.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class SignCancelListener implements android.view.View.OnClickListener {
	final XJZLESignConvention convention;
	
	SignCancelListener(XJZLESignConvention convention) {
		this.convention = convention;
	}

	public final void onClick(View v) {
		convention.setResult(0);
		convention.finish();
	}
}
