package com.lorvoza.androidpad.ui.financialmgr;

import android.os.Handler;
import android.os.Message;

final class ContractHandler extends Handler {

	final JTLEContractContent activity;
	
	ContractHandler(JTLEContractContent activity){
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch(msg.what) {
		// 1000 hides riskPopup if it exists. Values 1 to 3 move the page indicator to that
		// page. Anything else is ignored.
		case 1000:
			if (activity.riskPopup != null)
			activity.riskPopup.hide();
			break;
		default :
			if (msg.what > 0 && msg.what <= 3) {
				activity.pageIndicator.setCurrentItem(msg.what);
			}
			break;
		}
	}
}
