/*
 * Renders a price chart onto a canvas from a window of KLineItem records. The upper two thirds of
 * the area above a bottom text strip holds candlesticks and three average lines. The lower third
 * holds either volume bars or indicator lines, chosen by indicatorType, and the strip shows the
 * first and last visible dates. The owning view pushes the window start, value ranges and bar
 * geometry through setData, which stores them and invalidates. onDraw lazily builds its paints and
 * draws frames and grid, then hands all per-item plotting to drawSeries, which reads those fields
 * through getValueAt.
 */
package com.lorvoza.androidpad.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.base.number.DecimalValue;
import com.lorvoza.androidpad.data.SessionState;

import java.util.List;

public class KXChartMainView extends View {
	/**
	 * Color keys passed to SessionState.calcValue for the generic indicator lines; line j of an
	 * item uses entry j, and the same index selects its slot in drawSeries' previous-point array.
	 */
	private static int[] lineColorIds = { 35, 34, 33, 29, 38 };
	private Paint textPaint;
	private Paint linePaint;
	private Paint dashPaint;
	/**
	 * Raw list of KLineItem records; only entries from startIndex to the end are drawn, and all
	 * plotting is skipped while it is null or empty.
	 */
	private List items = null;

	private int startIndex;
	private String indicatorType;
	/**
	 * Price range of the candle pane as supplied by the caller; midValue is used only as a label,
	 * not for scaling.
	 */
	private DecimalValue maxValue;
	private DecimalValue midValue;
	private DecimalValue minValue;
	private DecimalValue volumeMax;
	/**
	 * Range of the indicator values; when either is null the lower pane draws nothing unless the
	 * type is VOL.
	 */
	private DecimalValue indicatorMax;
	private DecimalValue indicatorMin;
	private int barWidth;
	private int barGap;
	private int textHeight;

	public KXChartMainView(Context context) {
		super(context);
	}

	public KXChartMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Red when close is above open, cyan when below, white when equal; candles and volume bars
	 * both use it, so their colors agree.
	 */
	private static int colorFor(DecimalValue open, DecimalValue close) {
		int cmp = DecimalValue.compare(close, open);
		return (cmp > 0 ? 0xFFFF2626 : (cmp < 0 ? 0xFF00FFFF : 0xFFFFFFFF));
	}

	/**
	 * Maps a value type to a field of the item at index: 1, 2 and 3 read getMa3, getMa2 and
	 * getMa1, and 4 and up read indicator slot valueType - 4. A type below 1 or a slot past the
	 * array end yields DecimalValue(-1), while the missing marker yields a default-constructed
	 * DecimalValue.
	 */
	private DecimalValue getValueAt(int valueType, int index) {
		KLineItem item = (KLineItem) items.get(index);
		int lifted = -1;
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
		if (dv == null) {
			return new DecimalValue();
		} else {
			return dv;
		}
	}

	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// The paint and textHeight are created once; textHeight is measured at the 13-unit size,
		// so the pane layout stays fixed even though the date labels later use 12.
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(13 * SessionState.fontScale);

			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			textHeight = ((int) Math.ceil(fontMetrics.descent
					- fontMetrics.ascent)) - 2;
		}
		// lowHeight equals paniTopHeight, both a third of the height above the text strip; candles
		// use 0..highHeight and the indicator pane highHeight..paniHeight. Example: height 300 and
		// textHeight 16 give paniHeight 282, lowHeight 94 and highHeight 188.
		final int lowHeight = ((height - textHeight - 2) / 3);
		final int highHeight = lowHeight * 2;
		final int space = 2;
		final int paniHeight = height - textHeight - space;
		final int paniTopHeight = paniHeight / 3;

		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(1 * SessionState.fontScale);
		}
		// Style and color are reset every frame because drawSeries leaves linePaint in whatever
		// state its last item needed.
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xFFFF0000);

		// Frames the candle pane, the indicator pane and the date strip.
		canvas.drawRect(new Rect(0, 0, width, paniTopHeight * 2), linePaint);
		canvas.drawRect(new Rect(0, paniTopHeight * 2, width, paniHeight), linePaint);
		canvas.drawRect(new Rect(0, paniHeight, width, height - 1), linePaint);

		if (dashPaint == null) {
			dashPaint = new Paint();
			dashPaint.setColor(0xFFFF0000);
			dashPaint.setStyle(Paint.Style.STROKE);
			dashPaint.setAntiAlias(true);
			dashPaint.setStrokeWidth(1 * SessionState.fontScale);

			DashPathEffect dashEffect = new DashPathEffect(new float[] { 1, 3 },
					0);
			dashPaint.setPathEffect(dashEffect);
		}
	
		// Dashed grid at a quarter, half and three quarters of the candle pane; in the example
		// above, y = 47, 94 and 141.
		canvas.drawLine(0, lowHeight >> 1, width, lowHeight >> 1, dashPaint);
		canvas.drawLine(0, lowHeight, width, lowHeight, dashPaint);
		canvas.drawLine(0, (lowHeight >> 1) + lowHeight, width, (lowHeight >> 1) + lowHeight, dashPaint);
		// The indicator pane midline is skipped for MACD, which draws its own base line in
		// drawSeries.
		if (!"MACD".equals(indicatorType) ) {
			canvas.drawLine(0, (lowHeight >> 1) + highHeight, width, (lowHeight >> 1) + highHeight, dashPaint);
		}

		if ((items != null) && (items.size() > 0)) {
			// highHeight is passed as drawSeries' paniTopHeight, so inside drawSeries that name
			// means the bottom of the candle pane.
			drawSeries(canvas, width, highHeight, paniHeight);

			textPaint.setTextSize(12 * SessionState.fontScale);
			textPaint.setColor(0xFFC5C5C5);
			textPaint.setTextAlign(Paint.Align.LEFT);
			// Dates come from the first visible item and the last item, left- and right-aligned on
			// the strip.
			canvas.drawText(String
					.valueOf((((KLineItem) items.get(startIndex)).getDate())), 2,
					height - 4, textPaint);
			
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(String
					.valueOf((((KLineItem) items.get(items.size() - 1)).getDate())),
					width - 2, height - 4, textPaint);

			textPaint.setTextSize(13 * SessionState.fontScale);
			textPaint.setColor(0xFFFFFFFF);
			textPaint.setTextAlign(Paint.Align.LEFT);
			// Price labels sit at the top, the vertical middle (paniTopHeight is half of
			// highHeight, shifted by about half a text line) and the bottom of the candle pane.
			canvas.drawText(maxValue.toString(), 2, textHeight, textPaint);
			canvas.drawText(midValue.toString(), 2, ((textHeight - 6) >> 1)
					+ paniTopHeight, textPaint);

			canvas.drawText(minValue.toString(), 2, highHeight - 2, textPaint);
		}
	}

	/**
	 * Plots one column per item from startIndex on, each column advancing barWidth + barGap
	 * pixels: the candle, three average-line segments, then the lower-pane element. Lines join
	 * each item's point to the previous one, kept in lastX/lastY*, lastIndicatorX and n. At the
	 * first visible item the previous point is seeded with the current one, giving a zero-length
	 * first segment.
	 */
	private void drawSeries(final Canvas canvas, final int width,
			final int paniTopHeight, final int paniHeight) {
		final int stickOffset = barWidth >> 1;
		// Pixels per value unit in fixed point, times 1000000, so no floating point is needed.
		// Example: pane 188 and range 1000 give 188000; a value 500 above minValue maps to 500 *
		// 188000 / 1000000 = 94, so y = 188 - 94 = 94.
		final long scale = (maxValue.value - minValue.value) > 0 ? (1000000 * paniTopHeight)
				/ (maxValue.value - minValue.value)
				: 0;
		// -1 means the indicator scale is not computed yet; it is computed at the first item
		// reaching the indicator branch and reused, since the range does not change within a call.
		long vscale = -1L;
		int i = 0;
		int size = items.size();
		// previous points of the three average lines and of the indicator lines
		int lastX = 0, lastY1 = 0, lastY2 = 0, lastY3 = 0, lastIndicatorX = 0;
		// Previous y of up to five indicator lines, one slot per line index.
		int[] n = new int[5];
		for (i = startIndex; i < size; i++) {
			KLineItem item = (KLineItem) items.get(i);
			DecimalValue open = new DecimalValue(item.getOpen());
			DecimalValue max = new DecimalValue(item.getHigh());
			DecimalValue min = new DecimalValue(item.getLow());
			DecimalValue close = new DecimalValue(item.getClose());
			int dCurrent = KXChartMainView.this.barGap;

			int x = (KXChartMainView.this.barWidth + dCurrent)
					* (i - startIndex);
			int y0 = paniTopHeight, y1 = paniTopHeight, y2 = paniTopHeight, y3 = paniTopHeight;

			// With a flat or inverted range every candle y stays at the pane bottom.
			if ((maxValue.value - minValue.value) > 0) {
				y1 = (paniTopHeight - ((min.value - minValue.value) * paniTopHeight) / (maxValue.value - minValue.value));
				y0 = (paniTopHeight - ((max.value - minValue.value) * paniTopHeight) / (maxValue.value - minValue.value));
				y2 = (paniTopHeight - ((open.value - minValue.value) * paniTopHeight) / (maxValue.value - minValue.value));
				y3 = (paniTopHeight - ((close.value - minValue.value) * paniTopHeight) / (maxValue.value - minValue.value));
			}

			linePaint.setColor(colorFor(open, close));
			int tmpX3 = 0, tmpX2 = 0, tmpX1 = 0;

			// Falling candle: filled body from open (y2, higher on screen) down to close (y3),
			// with wicks only where low is below close or high above open.
			if (DecimalValue.compare(close, open) < 0) {
				linePaint.setStyle(Paint.Style.FILL);
				Rect rect = new Rect(x, y2, x
						+ KXChartMainView.this.barWidth, y3);
				canvas.drawRect(rect, linePaint);
				
				// min line
				if (DecimalValue.compare(min, close) < 0) {
					canvas.drawLine(x + stickOffset, y1, x + stickOffset, y3,
							linePaint);
				}
				// max line
				if (DecimalValue.compare(max, open) > 0){
					canvas.drawLine(x + stickOffset, y0, x + stickOffset, y2,
							linePaint);
				}
			} else if(DecimalValue.compare(close, open) > 0) {
				linePaint.setStyle(Paint.Style.STROKE);
				Rect rect = new Rect(x, y3, x
						+ KXChartMainView.this.barWidth, y2);
				canvas.drawRect(rect, linePaint);
				// min line
				if (DecimalValue.compare(min, open) < 0){
					canvas.drawLine(x + stickOffset, y1, x + stickOffset, y2,
							linePaint);
				}
				// max line
				if (DecimalValue.compare(max, close) > 0) {
					canvas.drawLine(x + stickOffset, y0, x + stickOffset, y3,
						linePaint);
				}
			} else {
				linePaint.setStyle(Paint.Style.STROKE);
				canvas.drawLine(x, y2, x	+ KXChartMainView.this.barWidth, y2,
						linePaint);
				// min&max line
				if (DecimalValue.compare(max, min) > 0) {
					canvas.drawLine(x + stickOffset, y0, x + stickOffset, y1,
							linePaint);
				}
			}
			
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(SessionState.calcValue(36));
			// Average lines use value types 3, 2 and 1 (getMa1, getMa2, getMa3); a segment is
			// drawn only when both ends lie inside 0..paniTopHeight, so out-of-range points leave
			// gaps instead of crossing into other panes.
			tmpX3 = x + stickOffset;
			y3 = paniTopHeight - (int) ((DecimalValue.subtract(getValueAt(3, i),
					minValue).value * scale) / 1000000);
			if (i == startIndex) {
				lastY3 = y3;
				lastX = tmpX3;
			}

			if (lastY3 >= 0 && lastY3 <= paniTopHeight && y3 >= 0 && y3 <= paniTopHeight) {
				canvas.drawLine(lastX, lastY3, tmpX3, y3, linePaint);
			}
			lastY3 = y3;
			
			linePaint.setColor(SessionState.calcValue(37));
			tmpX2 = x + stickOffset;
			y2 = paniTopHeight - (int) ((DecimalValue.subtract(getValueAt(2, i),
					minValue).value * scale) / 1000000);
			if (i == startIndex) {
				lastY2 = y2;
			}

			if (lastY2 >= 0 && lastY2 <= paniTopHeight && y2 >= 0 && y2 <= paniTopHeight) {
				canvas.drawLine(lastX, lastY2, tmpX2, y2, linePaint);
			}
			lastY2 = y2;

			linePaint.setColor(SessionState.calcValue(38));
			tmpX1 = x + stickOffset;
			y1 = paniTopHeight - (int) ((DecimalValue.subtract(getValueAt(1, i),
					minValue).value * scale) / 1000000);
			if (i == startIndex) {
				lastY1 = y1;
			}

			if (lastY1 >= 0 && lastY1 <= paniTopHeight && y1 >= 0 && y1 <= paniTopHeight) {
				canvas.drawLine(lastX, lastY1, tmpX1, y1, linePaint);
			}
			lastY1 = y1;
			// lastX is shared by the three average lines, so it advances only after the third.
			lastX = tmpX1;
			
			if ("VOL".equals(indicatorType)) {
				if (KXChartMainView.this.volumeMax != null) {
					int max1 = this.volumeMax.intValue();
					// Bar top is measured up from paniHeight by volume * pane height / max1, with
					// the product taken as long so it cannot overflow int. Example: volume 500,
					// max1 1000 and pane 94 give 47 px. With max1 of zero or less the bar has zero
					// height.
					int currentHeight = max1 > 0 ? (paniHeight - (int) ((new DecimalValue(
							item.getVolume()).intValue() * (long) (paniHeight - paniTopHeight)) / max1))
							: paniHeight;

					linePaint.setColor(colorFor(open, close));
					Rect rect = new Rect(x, currentHeight, x
							+ KXChartMainView.this.barWidth, paniHeight);
					// Volume bars copy the candle styling: filled for falling items, stroked
					// otherwise.
					if (DecimalValue.compare(close, open) < 0) {
						linePaint.setStyle(Paint.Style.FILL);
						canvas.drawRect(rect, linePaint);
					} else {
						linePaint.setStyle(Paint.Style.STROKE);
						canvas.drawRect(rect, linePaint);
					}
				}
			} else {
				if ((KXChartMainView.this.indicatorMax != null)
						&& (KXChartMainView.this.indicatorMin != null)) {
					int[] arr = item.getIndicatorValues();
					if (vscale == -1L) {
						int d = (this.indicatorMax.value - this.indicatorMin.value);
						vscale = d > 0 ? ((paniHeight - paniTopHeight) * 1000000)
								/ d : 0;
					}

					linePaint.setStyle(Paint.Style.STROKE);
					if ("MACD".equals(indicatorType))
					{
						// MACD needs at least three slots: slots 2 and 1 (types 6 and 5) are
						// lines, and slot 0 (type 4) is a bar.
						int count = arr.length;
						if (count >= 3) {
							linePaint.setColor(SessionState.calcValue(33));
							tmpX1 = x + stickOffset;
							y1 = paniHeight
									- (int) ((DecimalValue.subtract(getValueAt(6,
											i), indicatorMin).value * vscale) / 1000000);
							if (i == startIndex) {
								n[0] = y1;
								lastIndicatorX = tmpX1;
							}

							if (n[0] >= paniTopHeight && n[0] <= paniHeight
									&& y1 >= paniTopHeight && y1 <= paniHeight) {
								canvas.drawLine(lastIndicatorX, n[0], tmpX1, y1, linePaint);
							}

							n[0] = y1;

							linePaint.setColor(SessionState.calcValue(34));
							y2 = paniHeight
									- (int) ((DecimalValue.subtract(getValueAt(5,
											i), indicatorMin).value * vscale) / 1000000);
							if (i == startIndex) {
								n[1] = y2;
							}

							if (n[1] >= paniTopHeight && n[1] <= paniHeight
									&& y2 >= paniTopHeight && y2 <= paniHeight) {
								canvas.drawLine(lastIndicatorX, n[1], tmpX1, y2, linePaint);
							}

							n[1] = y2;

							// BAR
							DecimalValue value = getValueAt(4, i);

							linePaint.setColor(value.value >= 0 ? 0xFFFF2626 : 0xFF00FFFF);
							y3 = paniHeight
									- (int) ((DecimalValue.subtract(value,
											indicatorMin).value * vscale) / 1000000);
							// base is the y of a default DecimalValue on the indicator scale. The
							// dashed base line is redrawn for every item, and each bar runs from
							// it to the value, red when the value is not negative and cyan
							// otherwise.
							int base = paniHeight
									- (int) ((DecimalValue.subtract(new DecimalValue(), indicatorMin).value * vscale) / 1000000);
							canvas.drawLine(0, base, width, base, dashPaint);

							if (y3 >= paniTopHeight && y3 <= paniHeight) {
								canvas.drawLine(tmpX1, base, tmpX1, y3,
										linePaint);
							}
							
							lastIndicatorX = tmpX1;
						}
					}
					else if ("SAR".equals(indicatorType))
					{
						if (arr.length > 0) {
							// SAR draws a stroked diamond at the height of slot 0, spanning x to x
							// + barWidth and stickOffset above and below, colored by
							// SessionState.priceColor from that value and the close.
							DecimalValue acceleration = getValueAt(4, i);
							linePaint.setColor(SessionState.priceColor(acceleration, close));
							int zoneY = paniHeight - (int) ((DecimalValue.subtract(acceleration,
									indicatorMin).value * vscale) / 1000000);
							Path path=new Path();
							path.moveTo(x, zoneY);
							path.lineTo(x + barWidth, zoneY);
							path.moveTo(x + barWidth, zoneY);
							path.lineTo(x + stickOffset, zoneY + stickOffset);
							path.moveTo(x + stickOffset, zoneY + stickOffset);
							path.lineTo(x, zoneY);
							path.moveTo(x, zoneY);
							path.lineTo(x + stickOffset, zoneY - stickOffset);
							path.moveTo(x + stickOffset, zoneY - stickOffset);
							path.lineTo(x + barWidth, zoneY);
							path.moveTo(x + barWidth, zoneY);
							path.lineTo(x, zoneY);
							path.close();
							canvas.drawPath(path, linePaint);
						}
					}
					else if (indicatorType != null
							&& !indicatorType.equals("")) {
						// Any other non-empty type draws one line per slot in lineColorIds[j]'s
						// color; lastIndicatorX advances only after the last slot, so all lines
						// share the same previous x.
						int count = arr.length;
						if (count > 0) {
							if (i == startIndex) {
								lastIndicatorX = x + stickOffset;
							}
							for (int j = 0; j < count; j++) {
								linePaint
										.setColor(SessionState
												.calcValue(lineColorIds[j]));
								tmpX1 = x + stickOffset;
								y1 = paniHeight
										- (int) ((DecimalValue.subtract(
												getValueAt(j + 4, i),
												indicatorMin).value * vscale) / 1000000);

								if (i == startIndex) {
									n[j] = y1;
								}

								if (n[j] >= paniTopHeight && n[j] <= paniHeight
										&& y1 >= paniTopHeight && y1 <= paniHeight) {
									canvas.drawLine(lastIndicatorX, n[j], tmpX1, y1,
											linePaint);
								}

								n[j] = y1;

								if (j == count - 1) {
									lastIndicatorX = tmpX1;
								}
							}
						}
					}
				}
			}
		}
	}

	// API

	public final void setData(List items, int startIndex,
			String indicatorType, DecimalValue maxValue, DecimalValue midValue,
			DecimalValue minValue, DecimalValue volumeMax,
			DecimalValue indicatorMax, DecimalValue indicatorMin, int barW,
			int barG) {
		// A null list is ignored, keeping the previous data and skipping the redraw; otherwise
		// every field is replaced and a redraw is requested.
		if (items != null) {
			this.items = items;
			this.startIndex = startIndex;
			this.indicatorType = indicatorType;
			this.maxValue = maxValue;
			this.midValue = midValue;
			this.minValue = minValue;
			this.volumeMax = volumeMax;
			this.indicatorMax = indicatorMax;
			this.indicatorMin = indicatorMin;
			this.barWidth = barW;
			this.barGap = barG;
			this.invalidate();
		}
	}
	
}
