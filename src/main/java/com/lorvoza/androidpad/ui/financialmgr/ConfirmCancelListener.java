/*
 * Cancel button of the confirm screen: finishes MarginTradeConfirm unless submission has already
 * started, as marked by responded.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class ConfirmCancelListener implements View.OnClickListener {
	final MarginTradeConfirm outerActivity;
	
	ConfirmCancelListener(MarginTradeConfirm activity) {outerActivity = activity;}
		
	public final void onClick(final View v) {
		if (!outerActivity.responded) {
			outerActivity.finish();
		}
	}
}
