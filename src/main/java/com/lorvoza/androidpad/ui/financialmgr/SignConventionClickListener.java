/*
 * While needsRefresh is set, a click clears it and starts XJZLESignConvention for result with
 * request code 567 and a w title extra. Later clicks are ignored until the flag is set again.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.view.View;

final class SignConventionClickListener implements android.view.View.OnClickListener {
	final XJZLOpenProcess process;
	
	SignConventionClickListener(XJZLOpenProcess process) {
		this.process = process;
	}

	public final void onClick(View aV) {			
		if (process.needsRefresh) {
			process.needsRefresh = false;
    		Intent it = new Intent();
    		it.putExtra("w", "电子签名约定书");
    		it.setClass(process, XJZLESignConvention.class);
    		process.startActivityForResult(it, 567);
		}
	}
}
