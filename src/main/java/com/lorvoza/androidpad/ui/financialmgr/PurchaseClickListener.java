/*
 * On click, asks the shared tradeState to show page 1 with the product code loaded by
 * ProductInfoView.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.data.SessionState;

final class PurchaseClickListener implements android.view.View.OnClickListener {
	final ProductInfoView view;
	
	PurchaseClickListener(ProductInfoView view) {
		this.view = view;
	}

	public final void onClick(View v) {		
		SessionState.tradeState.showPageWithText(1, view.productCode);
	}
}
