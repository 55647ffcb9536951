/*
 * Starts the transfer submission once: the first click sets submitted and calls loadData, and
 * later clicks are ignored.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class ConfirmTransferListener implements View.OnClickListener{
	
	final TransferConfirm panel;
	
	ConfirmTransferListener(TransferConfirm panel){
		this.panel = panel;
	}
	
	public final void onClick(View v){
		if (!panel.submitted){
			panel.submitted = true;
			panel.loadData();
		}
	}

}
