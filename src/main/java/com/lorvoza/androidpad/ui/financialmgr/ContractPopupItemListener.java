/*
 * Loads the business contract page picked in the popup, accepting only indexes 1 through
 * businessPages and ignoring every other value.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.component.PageChangeListener;

final class ContractPopupItemListener implements PageChangeListener {

	final ContractPopupClickListener 	popupOwner;
	
	ContractPopupItemListener(ContractPopupClickListener	owner){
		this.popupOwner 	= owner;
	}
	
	@Override
	public void onPageChanged(int newIndex) {
		if (newIndex > 0 && newIndex <= popupOwner.activity.businessPages) 
			JTLEContractContent.loadBusinessContract(popupOwner.activity, newIndex);
	}
	
}
