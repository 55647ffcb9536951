/*
 * While needsRefresh is set, a click clears it and starts PopupActivity for result with request
 * code 567. It passes the action openaccount, an empty r extra and a w title.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.view.View;

import com.lorvoza.androidpad.ui.PopupActivity;

final class OpenAccountClickListener implements android.view.View.OnClickListener {
	final XJZLOpenProcess process;
	
	OpenAccountClickListener(XJZLOpenProcess process) {
		this.process = process;
	}

	public final void onClick(View aV) {			
		// A second click before needsRefresh is set again is ignored.
		if (process.needsRefresh) {
			process.needsRefresh = false;
    		Intent it = new Intent();
    		it.putExtra("a", "openaccount");
    		it.putExtra("r", "");
    		it.putExtra("w", "中登深圳开户");
    		it.setClass(process, PopupActivity.class);
    		process.startActivityForResult(it, 567);
		}
	}
}
