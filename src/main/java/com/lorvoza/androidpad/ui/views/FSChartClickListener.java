/*
 * When the chart has recorded a tap, a click toggles its crosshair mode and sets the info view's
 * paging to match; otherwise the click only redraws.
 */
package com.lorvoza.androidpad.ui.views;

import android.view.View;

final class FSChartClickListener implements View.OnClickListener {
	final FSChartView chartView;

	FSChartClickListener(FSChartView chartView) {
		this.chartView = chartView;
	}

	@Override
	public final void onClick(View v) {
		if (this.chartView.tapped) {
			// Crosshair needs at least two points; with one or none it is forced off instead of
			// toggled.
			if (this.chartView.getPointCount() > 1)
				this.chartView.crosshairMode = !this.chartView.crosshairMode;
			else
				this.chartView.crosshairMode = false;

			this.chartView.invalidate();

			if (this.chartView.infoView != null)
				this.chartView.infoView.setPagingEnabled(this.chartView.crosshairMode);

		} else {
			this.chartView.invalidate();
		}
	}
}
