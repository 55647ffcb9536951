/*
 * Confirm button of the margin form: clears canSubmit before calling submitOrder, so repeated taps
 * are ignored until the flag is set again.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class ConfirmClickListener4 implements View.OnClickListener {
	final MarginTradeBase outerView;
	
	ConfirmClickListener4(MarginTradeBase view) {outerView = view;}
	
	public final void onClick(final View v) {
		if (outerView.canSubmit) {
			outerView.canSubmit = false;
			outerView.submitOrder();
		}
	}
}
