/*
 * Confirm-button handler for SubscribeNewStockPanel; on click it calls submitApplication, the same
 * method InputPopup's onConfirm calls.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class SubscribeSubmitListener implements View.OnClickListener{
	
	final SubscribeNewStockPanel panel;
	
	SubscribeSubmitListener(SubscribeNewStockPanel panel){
		this.panel = panel;
	}
	
	public final void onClick(View v){
		panel.submitApplication();
	}
	

}
