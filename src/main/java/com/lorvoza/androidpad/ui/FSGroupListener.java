package com.lorvoza.androidpad.ui;

import com.lorvoza.androidpad.ui.views.IntStringCallback;

/**
 * Opens the buy/sell page for the stock shown in the intraday chart.
 */
final class FSGroupListener implements IntStringCallback {
	final StockChartInfoView owner;

	FSGroupListener(StockChartInfoView activity) {
		this.owner = activity;
	}

	@Override
	public void onItemSelected(int itemIndex, String extra) {
		// Uses the chart view's stockCode at click time; the index and extra text are passed on
		// unchanged.
		BasicActivity.startBuySellWithQuote(owner.context, itemIndex, owner.stockCode, extra);
	}
}
