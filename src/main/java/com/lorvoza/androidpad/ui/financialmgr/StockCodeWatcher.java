/*
 * Starts a stock query as soon as the code field holds exactly six characters, checked on every
 * text change.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorvoza.androidpad.ui.transactions.TradingInfoPage;

final class StockCodeWatcher implements TextWatcher {
	final MarginTradeBase outerView;
	
	StockCodeWatcher(MarginTradeBase view) {outerView = view;}
	
	public final void afterTextChanged(final Editable s) {
		
	}

	public final void beforeTextChanged(final CharSequence s, final int start, 
			final int count, final int after) {}

	@SuppressWarnings("unused")
	public final void onTextChanged(final CharSequence s, final int start, 
			final int before, final int count) {
		if (outerView.stockCodeEdit.getText().length() == 6) {
			// refreshPrice makes onResponseData replace the stored price with the new stock's
			// price, and a TradingInfoPage parent is given the code before the response arrives.
			outerView.refreshPrice = true;
			outerView.hideKeyboard();
			outerView.stockCodeEdit.clearFocus();
			outerView.startLoading();
			if (outerView.parentView instanceof TradingInfoPage) {
				((TradingInfoPage) outerView.parentView).setStockCode(outerView.stockCodeEdit.getText().toString());
			}
		}
	}
}
