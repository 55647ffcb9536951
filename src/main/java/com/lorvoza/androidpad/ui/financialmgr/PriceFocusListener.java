/*
 * When the price field loses focus with a changed value and a six-character code, a new query
 * starts so the request carries the new price.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class PriceFocusListener implements View.OnFocusChangeListener {
	final MarginTradeBase outerView;
	
	PriceFocusListener(MarginTradeBase view) {outerView = view;}
	
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (!hasFocus) {
			if (!outerView.priceEdit.getText().toString().equals(outerView.lastPriceText) 
					&& outerView.stockCodeEdit.getText().length() == 6) {
				outerView.startLoading();					
			}
			// Recorded on every blur, so an unchanged price on the next blur starts no query.
			outerView.lastPriceText = outerView.priceEdit.getText().toString();
		}
	}
}
