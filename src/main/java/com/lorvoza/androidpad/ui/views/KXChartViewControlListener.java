/*
 * Turns chart control events into changes on the chart view. It cycles the indicator choice,
 * forwards codes to the view's info listener and steps the zoom level before rebuilding the items.
 * For an info request it reads one bar and pushes three indicator values with colours to the
 * listener. The indicator and scale fields are static on KXChartView, so every chart view shares
 * them.
 */
package com.lorvoza.androidpad.ui.views;

import com.base.number.DecimalValue;
import com.lorvoza.androidpad.data.SessionState;

final class KXChartViewControlListener implements KXChartControlListener {
	final KXChartView chartView;

	KXChartViewControlListener(KXChartView chartView) {
		this.chartView = chartView;
	}

	public final void onSelectionCleared() {
		if (this.chartView.listener != null) {
			InfoUpdateListener infoListener = this.chartView.listener;
		}
	}

	public final void onScrollTo(int x) {
		if (this.chartView.listener != null) {
			int indicatorCount = KXChartView.indicatorNames.length;
			// A tap on the left half steps back and the right half steps forward, wrapping both
			// ways; with 4 names, index 0 steps back to (0 + 4 - 1) % 4 = 3.
			if (x < this.chartView.getWidth() >> 1) {
				KXChartView.indicatorIndex = (KXChartView.indicatorIndex + indicatorCount - 1)
						% indicatorCount;
			} else {
				KXChartView.indicatorIndex = (KXChartView.indicatorIndex + 1)
						% indicatorCount;
			}

			KXChartView.currentIndicator = KXChartView.indicatorNames[KXChartView.indicatorIndex];
			// The string "p" is sent in place of a code; a receiver such as the group info
			// listener treats "p" as a dismissal, not as selected text.
			this.chartView.listener.onTextSelected("p");
		}
	}

	/**
	 * Passes the code unchanged to the chart view's info listener when one is set.
	 */
	public final void onCodeChanged(String code) {
		if (this.chartView.listener != null)
			this.chartView.listener.onTextSelected(code);
	}

	public final void onZoom(int direction) {
		// Positive lowers scaleIndex down to 0, and negative raises it up to barWidths.length - 1.
		// At either bound nothing changes and ranges are not updated. setItems updates them as a
		// new reply does, so a zoom before the first bars (no visible item) leaves the chart as it is.
		if (direction > 0) {
			if (KXChartView.scaleIndex > 0) {
				KXChartView.scaleIndex -= 1;
				this.chartView.setItems(this.chartView.items);
			}
		} else if ((direction < 0)
				&& (KXChartView.scaleIndex < KXChartView.barWidths.length - 1)) {
			KXChartView.scaleIndex += 1;
			this.chartView.setItems(this.chartView.items);
		}
	}

	/**
	 * Reads the bar at index, which must be a valid position in items; of the values built here,
	 * only the three indicator values and their colours reach the listener.
	 */
	public final void onInfoRequested(int index) {
		if (this.chartView.listener != null) {
			KLineItem dataItem = (KLineItem) this.chartView.items.get(index);
			DecimalValue openDecimal = new DecimalValue(dataItem.getOpen());
			DecimalValue closeDecimal = new DecimalValue(dataItem.getClose());

			DecimalValue currentDecimal = new DecimalValue(dataItem.getCurrent());
			String currentPrice = null;
			if (currentDecimal.value > 0) {
				currentPrice = currentDecimal.toString();
				SessionState.priceColor(openDecimal, currentDecimal);
			}

			// Later bars are measured from their open when it is positive; the first bar, or a bar
			// with no positive open, uses its close.
			int referenceValue = 0;
			if (index > 0) {
				if (openDecimal.value > 0)
					referenceValue = openDecimal.value;
				else
					referenceValue = closeDecimal.value;
			} else {
				referenceValue = closeDecimal.value;
			}
			int diff = currentDecimal.value - referenceValue;
			DecimalValue diffDecimal = new DecimalValue(diff,
					currentDecimal.scale);
			String change = diffDecimal.toString();

			if (referenceValue > 0) {
				DecimalValue rateDecimal = new DecimalValue(
						(diff * 10000 - ((referenceValue + 1) / 2))
								/ referenceValue, 2);
				String rate = rateDecimal.toString() + "%";
			}

			DecimalValue highDecimal = new DecimalValue(dataItem.getHigh());
			String high = null;
			if (highDecimal.value > 0) {
				high = highDecimal.toString();
				SessionState.priceColor(openDecimal, highDecimal);
			}

			DecimalValue lowDecimal = new DecimalValue(dataItem.getLow());
			String low = null;
			if (lowDecimal.value > 0) {
				low = lowDecimal.toString();
				SessionState.priceColor(openDecimal, lowDecimal);
			}

			String close = null;
			if (closeDecimal.value > 0) {
				close = closeDecimal.toString();
				SessionState.priceColor(openDecimal, closeDecimal);
			}

			DecimalValue volumeDecimal = new DecimalValue(dataItem.getVolume());
			volumeDecimal.toShortString();
			SessionState.calcValue(28);

			DecimalValue amountDecimal = new DecimalValue(dataItem.getAmount());
			amountDecimal.toShortString();
			SessionState.calcValue(28);

			String date = String.valueOf(dataItem.getDate());

			// Values go out in getValueAt index order 3, 2, 1, with colours 36, 37, 38. The
			// receiver shows them in its first, second and third slots.
			String MA1 = this.chartView.getValueAt(3, index).toString();
			int MA1Color = SessionState.calcValue(36);
			String MA2 = this.chartView.getValueAt(2, index).toString();
			int MA2Color = SessionState.calcValue(37);
			String MA3 = this.chartView.getValueAt(1, index).toString();
			int MA3Color = SessionState.calcValue(38);
			this.chartView.listener.onMaValues(MA1, MA1Color, MA2, MA2Color,
					MA3, MA3Color);
		}
	}
}
