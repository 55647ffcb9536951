/*
 * Submit button of the confirm screen: sets responded once and loads data, so later taps and the
 * cancel button then do nothing.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class ConfirmSubmitListener implements View.OnClickListener {
	final MarginTradeConfirm outerActivity;
	
	ConfirmSubmitListener(MarginTradeConfirm activity) {outerActivity = activity;}
		
	public final void onClick(final View v) {
		if (!outerActivity.responded) {
			outerActivity.responded = true;
			outerActivity.loadData();
		}
	}
}
