package com.lorvoza.androidpad.ui.financialmgr;

import android.widget.CompoundButton;

final class ContractFilterOneListener implements CompoundButton.OnCheckedChangeListener  {

	final JTLEContractContent activity;
	
	ContractFilterOneListener(JTLEContractContent activity){
		this.activity = activity;
	}	
	
	@Override
	public void onCheckedChanged(CompoundButton target, boolean isChecked) {
		// Checking posts message 1 after 300 ms, which ContractHandler turns into a page move.
		// updateSignButton runs on both check and uncheck.
		if (isChecked) activity.handler.sendEmptyMessageDelayed(1,300);
		JTLEContractContent.updateSignButton(activity);
	}
}
