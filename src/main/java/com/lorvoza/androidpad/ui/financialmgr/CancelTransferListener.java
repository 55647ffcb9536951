/*
 * Closes the transfer confirmation on click, but only while nothing has been submitted, so cancel
 * does nothing afterwards.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class CancelTransferListener implements View.OnClickListener{
	
	final TransferConfirm panel;
	
	CancelTransferListener(TransferConfirm panel){
		this.panel = panel;
	}
	
	public final void onClick(View v){
		if (!panel.submitted){
			panel.finish();
		}
	}

}
