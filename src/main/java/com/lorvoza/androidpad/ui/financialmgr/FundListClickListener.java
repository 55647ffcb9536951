/*
 * Forwards a click on the search button to the owning trade page, which opens the fund list to
 * pick from.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class FundListClickListener implements View.OnClickListener {
	final FundTradePage page;

	FundListClickListener(FundTradePage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		page.showFundList();
	}
}
