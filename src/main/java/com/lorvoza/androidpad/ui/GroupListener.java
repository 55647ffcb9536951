/*
 * Links the chart view to the intraday group view as its page listener; it defines no methods.
 */
package com.lorvoza.androidpad.ui;

import com.lorvoza.androidpad.ui.views.ViewMarker;

/**
 * Group listener.
 */
final class GroupListener implements ViewMarker {
	final StockChartInfoView owner;

	GroupListener(StockChartInfoView activity) {
		this.owner = activity;
	}

}
