package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

/**XJZLE合同签署响应事件*/
final class ContractViewClickListener implements com.lorvoza.androidpad.ui.views.ViewClickCallback {
	final XJZLEContractContent contract;
	
	ContractViewClickListener(XJZLEContractContent contract) {
		this.contract = contract;
	}
	
	/**
	 * Every click toggles firstPopup at the clicked view.
	 */
	public final void onViewClick(View view) {
		contract.firstPopup.toggle(view);		
	}
}
