/*
 * Forwards a click on the confirm button to the owning trade page's submitOrder, which subclasses
 * implement.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final FundTradePage page;

	ConfirmClickListener(FundTradePage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		page.submitOrder();
	}
}
