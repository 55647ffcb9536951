/*
 * Forwards clicks on a FundPageBase action button to its confirmOrder; the FundPageBase
 * constructor attaches it.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class OrderConfirmListener implements View.OnClickListener{
	
	final FundPageBase panel;
	
	OrderConfirmListener(FundPageBase panel){
		this.panel = panel;
	}
	
	public final void onClick(View v){
		
		panel.confirmOrder();
			
	}

}
