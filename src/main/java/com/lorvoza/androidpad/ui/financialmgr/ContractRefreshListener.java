/*
 * Calls JTLEContractContent.updateSignButton on every checked-state change, both checking and
 * unchecking.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.widget.CompoundButton;

final class ContractRefreshListener implements CompoundButton.OnCheckedChangeListener  {

	final JTLEContractContent activity;
	
	ContractRefreshListener(JTLEContractContent activity){
		this.activity = activity;
	}	
	
	@Override
	public void onCheckedChanged(CompoundButton target, boolean isChecked) {
		JTLEContractContent.updateSignButton(activity);
	}
}
