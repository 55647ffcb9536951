/*
 * Finishes the SGBSubscribeNewStockConfirm screen on click, unconditionally, with no check of its
 * submitted state.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class CancelFinishListener implements View.OnClickListener{
	
	final SGBSubscribeNewStockConfirm panel;
	
	CancelFinishListener(SGBSubscribeNewStockConfirm panel){
		this.panel = panel;
	}
	
	public final void onClick(View v){
		panel.finish();
	}

}
