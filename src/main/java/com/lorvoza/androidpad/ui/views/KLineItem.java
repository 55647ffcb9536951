package com.lorvoza.androidpad.ui.views;

/**
 * One K-line bar of a 31000/2 reply row: prices in hundredths, 999999999 marks a missing average
 * or indicator value. StockChartInfoView passes row columns 0, 2-8, 13, 12, 11 and 14.. in this
 * constructor's order.
 */
public class KLineItem {
	private final int date, open, high, low, close, current, volume, amount, ma1, ma2, ma3;
	/** Indicator values of the current indicator; null when the row has none. */
	private final int[] indicatorValues;

	public KLineItem(int date, int open, int high, int low, int close, int current, int volume,
			int amount, int ma1, int ma2, int ma3, int[] indicatorValues) {
		this.date = date;
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.current = current;
		this.volume = volume;
		this.amount = amount;
		this.ma1 = ma1;
		this.ma2 = ma2;
		this.ma3 = ma3;
		this.indicatorValues = indicatorValues;
	}

	public final int getDate() {
		return date;
	}

	public final int getOpen() {
		return open;
	}

	public final int getHigh() {
		return high;
	}

	public final int getLow() {
		return low;
	}

	public final int getClose() {
		return close;
	}

	public final int getCurrent() {
		return current;
	}

	public final int getVolume() {
		return volume;
	}

	public final int getAmount() {
		return amount;
	}

	public final int getMa1() {
		return ma1;
	}

	public final int getMa2() {
		return ma2;
	}

	public final int getMa3() {
		return ma3;
	}

	public final int[] getIndicatorValues() {
		return indicatorValues;
	}
}
