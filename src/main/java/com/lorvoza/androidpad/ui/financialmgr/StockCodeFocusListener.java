/*
 * Enables the method drop-down only for a six-character code, checked on both gaining and losing
 * focus; shorter codes disable it and longer ones leave it unchanged.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;
import android.widget.TextView;

final class StockCodeFocusListener implements View.OnFocusChangeListener {
	final MarginTradeBase outerView;
	
	StockCodeFocusListener(MarginTradeBase view) {outerView = view;}
	
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (((TextView) v).getText().length() < 6) {
			outerView.bsMethodDropDown.setEnabled(false);
		} else if (((TextView) v).getText().length() == 6) {
			outerView.bsMethodDropDown.setEnabled(true);
		}
	}
}
