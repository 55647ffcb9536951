/*
 * Ends the open-process screen on click, with result code 0 set before finish.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class OpenProcessCancelListener implements android.view.View.OnClickListener {
	final XJZLOpenProcess process;
	
	OpenProcessCancelListener(XJZLOpenProcess process) {
		this.process = process;
	}

	public final void onClick(View v) {
		process.setResult(0);
		process.finish();			
	}
}
