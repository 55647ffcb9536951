package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class OwnerClickListener implements View.OnClickListener {

	final FundOpenPanel owner;
	
	OwnerClickListener(FundOpenPanel owner){
		this.owner = owner;
	}	
	
	@Override
	public void onClick(View target) {
		// Every click is forwarded to the panel's onButtonClicked.
		owner.onButtonClicked();
	}
}
