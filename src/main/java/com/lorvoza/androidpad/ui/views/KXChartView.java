/*
 * Stacks a chart renderer and an interaction overlay in one frame and keeps them supplied with the
 * visible window of KLineItem records. setItems stores the list and runs updateRanges, which fits
 * as many columns as the width allows at the current zoom step. It then scans the visible items
 * for price, volume and indicator ranges and hands the results to both children. dispatchDraw
 * re-renders the main view only after new data, otherwise reusing its drawing cache, and always
 * draws the overlay on top. Zoom step and indicator choice are static, so all instances share
 * them.
 */
package com.lorvoza.androidpad.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.base.number.DecimalValue;

import java.util.List;

public class KXChartView extends FrameLayout {
	static final String[] indicatorNames = { "VOL", "MACD", "KDJ", "RSI", "WR",
			"BOLL", "DMA", "AROON", "CCI", "SAR" };
	/**
	 * Bar width and gap per zoom step, indexed by scaleIndex; step 2 gives 7 + 1 = 8 px per
	 * column.
	 */
	static final int[] barWidths = { 11, 9, 7, 5, 2 };
	private static final int[] barGaps = new int[] { 2, 1, 1, 1, 0 };
	private static int initialIndicator = 0;
	static int indicatorIndex = 0;
	static int scaleIndex = 2;
	public static String currentIndicator = indicatorNames[initialIndicator];
	public static final int barSpan = barWidths[barWidths.length - 1]
			+ barGaps[barGaps.length - 1];

	/**
	 * Set by init and updateRanges and cleared after each dispatchDraw; decides whether the main
	 * view is rendered or its cache is reused.
	 */
	private boolean redrawPending;
	private KXChartControlView controlView;
	private KXChartMainView mainView;
	List items;

	InfoUpdateListener listener;

	public KXChartView(Context context) {
		super(context);
		init(context);
	}

	public KXChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Same value-type mapping as KXChartMainView.getValueAt, applied to this view's list.
	 */
	final DecimalValue getValueAt(int valueType, int index) {
		int lifted = -1;
		KLineItem item = (KLineItem) items.get(index);
		if (valueType == 1)
			lifted = item.getMa3();
		else if (valueType == 2)
			lifted = item.getMa2();
		else if (valueType == 3)
			lifted = item.getMa1();
		else if (valueType >= 4) {
			int[] arr = item.getIndicatorValues();
			int idx = valueType - 4;
			if (idx < arr.length) {
				lifted = arr[idx];
			}
		}
		// 999999999 marks a missing value
		DecimalValue dv = (lifted != 999999999 ? new DecimalValue(lifted) : null);
		return dv == null ? new DecimalValue() : dv;
	}
	
	private void init(Context context){
		redrawPending = true;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		
		// The main view is added first, so the control view, added second with the same full-size
		// params, draws above it.
		mainView = new KXChartMainView(context);
		addView(mainView, params);

		controlView = new KXChartControlView(context);
		controlView.setListener(new KXChartViewControlListener(this));
		addView(controlView, params);
		
		this.items = null;
	}

	final void updateRanges() {

		redrawPending = true;
		int barWidth = barWidths[scaleIndex];
		int barGap = barGaps[scaleIndex];

		int unitWidth = barWidths[scaleIndex] + barGaps[scaleIndex];
		int totalWidth = getWidth();
		int count = totalWidth / unitWidth;

		// leave two empty bar slots at the right edge
		int startIndex = 0;
		int size = items.size();
		// Example: width 480 at step 2 gives count 60; with 100 items startIndex is 42, so 58 bars
		// fill slots 0..57 and slots 58 and 59 stay empty. If the list fits, startIndex stays 0.
		if (count - 2 < size) {
			startIndex = size - count + 2;
		}
		
		DecimalValue max = null, temp = null, min = null, volumeMax = null;
		DecimalValue indicatorMax = null, indicatorMin = null;
		boolean restrictMaxValue = false;
		boolean restrictMinValue = false;

		for (int i = startIndex; i < size; i++) {
			KLineItem item = (KLineItem) items.get(i);

			DecimalValue highValue = new DecimalValue(item.getHigh());
			DecimalValue lowValue = new DecimalValue(item.getLow());
			
			DecimalValue v1 = new DecimalValue(item.getMa1() ==  999999999 ? -1 : item.getMa1());
			DecimalValue v2 = new DecimalValue(item.getMa2() ==  999999999 ? -1 : item.getMa2());
			DecimalValue v3 = new DecimalValue(item.getMa3() ==  999999999 ? -1 : item.getMa3());

			DecimalValue volumeValue = new DecimalValue(item.getVolume());

			// Only the first visible item's averages widen the price range; later items compare
			// their high and low alone. Missing averages are kept out by the marker checks.
			if (i == startIndex) {
				max = highValue;
				if (DecimalValue.compare(v1, max) > 0 && item.getMa1() != 999999999)
					max = v1;
				if (DecimalValue.compare(v2, max) > 0 && item.getMa2() != 999999999)
					max = v2;
				if (DecimalValue.compare(v3, max) > 0 && item.getMa3() != 999999999)
						max = v3;
			} else if (DecimalValue.compare(highValue, max) > 0) {
				max = highValue;
			}

			if (i == startIndex) {
				temp = lowValue;
				if (DecimalValue.compare(v1, temp) < 0 && item.getMa1() != 999999999)
					temp = v1;
				if (DecimalValue.compare(v2, temp) < 0 && item.getMa2() != 999999999)
					temp = v2;
				// The third average lowers the range only through this branch, so min is assigned
				// here for the first item in both cases.
				if (DecimalValue.compare(v3, temp) < 0 && item.getMa3() != 999999999)
					min = v3;
				else 
					min = temp;
			} else if (DecimalValue.compare(lowValue, min) < 0) {
				min = lowValue;
			}

			if (i == startIndex) {
				volumeMax = volumeValue;
			} else if (volumeValue.intValue() > volumeMax.intValue()) {
				volumeMax = volumeValue;
			}

			int[] arr = item.getIndicatorValues();
			if (arr != null) {
				for (int val : arr) {
					DecimalValue condition = new DecimalValue(val);
					if (val == 999999999)
						continue;
					// The flags seed the indicator range from the first non-missing value in the
					// visible window; items with a null array are skipped.
					if (!restrictMaxValue) {
						restrictMaxValue = true;
						indicatorMax = condition;
					} else if (DecimalValue.compare(condition, indicatorMax) > 0) {
						indicatorMax = condition;
					}
					if (!restrictMinValue) {
						restrictMinValue = true;
						indicatorMin = condition;
					} else if (DecimalValue.compare(condition, indicatorMin) < 0) {
						indicatorMin = condition;
					}
				}
			}
		}

		// The midpoint is taken before padding. max grows by 3 %, min shrinks by 3 % and volumeMax
		// grows by 10 %, using long products truncated back to int with the same scale. Example:
		// max 10000 becomes 10300 and min 9000 becomes 8730.
		DecimalValue midValue = DecimalValue.divide(DecimalValue.add(max, min), 2);
		max = new DecimalValue((int) (max.value * 103l / 100l), max.scale);
		min = new DecimalValue((int) (min.value * 97l / 100l), min.scale);
		volumeMax = new DecimalValue((int) (volumeMax.value * 11l / 10l),
				volumeMax.scale);
		
		mainView.setData(items, startIndex, indicatorNames[indicatorIndex],
				max, midValue, min, volumeMax, indicatorMax, indicatorMin,
				barWidth, barGap);

		// The control view gets the padded range, but neither the midpoint nor the volume and
		// indicator ranges.
		controlView.setData(items, startIndex,
				indicatorNames[indicatorIndex], max, min, barWidth, barGap);
	}
	
	/**
	 * Re-running setItems after a resize recomputes the window for the new width. Before layout
	 * the width is zero, so no item is scanned and the range calculation fails with an exception
	 * that setItems discards.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (items != null)
			setItems(items);
	}

	public final void setGroupView(final KXGroupView groupView){
		controlView.setGroupView(groupView);
	}
	
	public final void setListener(InfoUpdateListener listener){
		this.listener = listener;
	}
	
	/**
	 * Any exception from updateRanges, such as an empty list leaving the ranges null, is
	 * discarded, so the children keep their previous data.
	 */
	public final void setItems(List items){
		this.items = items;
		try{
			updateRanges();
		}
		catch(Exception e){
		}
	}

	protected void dispatchDraw(Canvas canvas) {
		// After new data the main view draws directly and its drawing cache is rebuilt; later
		// passes only blit that bitmap, and any exception while doing so is discarded. The overlay
		// is always drawn fresh.
		if (redrawPending) {
			drawChild(canvas, mainView, 1000);
			mainView.buildDrawingCache();
		} else {
			Bitmap bitmap = mainView.getDrawingCache();
			try{
				canvas.drawBitmap(bitmap, 0, 0, null);
			}
			catch(Exception ex){
			}
		}
		drawChild(canvas, controlView, 1000);

		redrawPending = false;
	}
}
