package com.lorvoza.androidpad.ui.financialmgr;

import android.widget.CompoundButton;

final class ContractFilterThreeListener implements CompoundButton.OnCheckedChangeListener  {

	final JTLEContractContent activity;
	
	ContractFilterThreeListener(JTLEContractContent activity){
		this.activity = activity;
	}	
	
	@Override
	public void onCheckedChanged(CompoundButton target, boolean isChecked) {
		// Checking posts message 3 after 300 ms, which ContractHandler turns into a page move.
		// updateSignButton runs on both check and uncheck.
		if (isChecked) activity.handler.sendEmptyMessageDelayed(3,300);
		JTLEContractContent.updateSignButton(activity);
	}
}
