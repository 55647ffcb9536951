/*
 * Closes the contract screen on click, setting result code 0 before finish so the starting
 * activity receives that code.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

/**XJZLE合同签署响应事件*/
final class ContractCancelListener implements android.view.View.OnClickListener {
	final XJZLEContractContent contract;
	
	ContractCancelListener(XJZLEContractContent contract) {
		this.contract = contract;
	}

	public final void onClick(View v) {
		contract.setResult(0);
		contract.finish();
	}
}
