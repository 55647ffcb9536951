/*
 * Toggles the contract screen's riskPopup, anchored at the clicked view, on each click.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.ui.views.ViewClickCallback;

final class ContractAnchorClickListener implements ViewClickCallback {

	final JTLEContractContent activity;
	
	ContractAnchorClickListener(JTLEContractContent activity){
		this.activity	= activity;
	}	
	
	@Override
	public void onViewClick(View view) {
		activity.riskPopup.toggle(view);
	}

}
