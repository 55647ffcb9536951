/*
 * While needsRefresh is set, a click starts XJZLEContractContent for result with request code 567
 * and a w title extra.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.view.View;

final class ContractSignClickListener implements android.view.View.OnClickListener {
	final XJZLOpenProcess process;
	
	ContractSignClickListener(XJZLOpenProcess process) {
		this.process = process;
	}

	public final void onClick(View aV) {		
		// The flag is cleared before the screen starts, so further clicks do nothing until other
		// code sets needsRefresh again.
		if (process.needsRefresh) {
			process.needsRefresh = false;
    		Intent it = new Intent();
    		it.putExtra("w", "电子合同签署");
    		it.setClass(process, XJZLEContractContent.class);
    		process.startActivityForResult(it, 567);
		}
	}
}
