package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.data.SessionState;

/**XJZLE合同签署响应事件*/
final class ContractSubmitListener implements android.view.View.OnClickListener {
	final XJZLEContractContent contract;
	
	ContractSubmitListener(XJZLEContractContent contract) {
		this.contract = contract;
	}

	/**
	 * Does nothing until needsReload is true; the reply comes back to the contract screen as request
	 * id 4.
	 */
	public final void onClick(View v) {		
        if (contract.needsReload) {
			XJZLEContractContent.clearNeedsReload(contract);
			String info = SessionState.buildMyFundQuery(5) + "&tacode=8&ofcode=931204&actflag=";
			SessionState.newDataAccess().enqueueRequest(info, (byte)36, contract, 4, false, false);				
			contract.uiHandler.sendEmptyMessage(5);
        }
	}
}
