package com.lorvoza.androidpad.ui;

import com.client.request.ResponseListener;

/**
 * 图形数据回调
 */
final class ChartDataCallback implements ResponseListener {
	/**
	 * Holds the chart view that created this callback.
	 */
	final StockChartInfoView owner;

	ChartDataCallback(StockChartInfoView activity) {
		this.owner = activity;
	}

	@Override
	public void onNetworkResponse(byte data[], boolean cached, int messageType) {
		// The chart view handles the reply as its own.
		owner.onNetworkResponse(data, cached, messageType);
	}
}
