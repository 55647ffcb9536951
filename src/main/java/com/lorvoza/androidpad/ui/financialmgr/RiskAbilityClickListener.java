/*
 * While needsRefresh is set, a click clears it and starts XJZLRiskAbilityTest for result with
 * request code 567 and a w title extra. Later clicks are ignored until the flag is set again.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.view.View;

final class RiskAbilityClickListener implements android.view.View.OnClickListener {
	final XJZLOpenProcess process;
	
	RiskAbilityClickListener(XJZLOpenProcess process) {
		this.process = process;
	}

	public final void onClick(View aV) {			
		if (process.needsRefresh) {
			process.needsRefresh = false;
    		Intent it = new Intent();
    		it.putExtra("w", "风险承受能力测评");
    		it.setClass(process, XJZLRiskAbilityTest.class);
    		process.startActivityForResult(it, 567);
		}
	}
}
