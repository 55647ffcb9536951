package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class OwnerClickListener implements View.OnClickListener {

	final FundOpenPanel owner;
	
	OwnerClickListener(FundOpenPanel owner){
		this.owner = owner;
	}	
	
	@Override
	public void onClick(View target) {
		// Every click opens the panel's date-range picker.
		FundOpenPanel.openTransfer(owner);
	}
}
