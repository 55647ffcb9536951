/*
 * Draws an intraday minute chart: price, average and optional index lines in the upper two thirds,
 * volume bars in the lower third, with time and price-scale labels. setData stores four
 * ResponseData tables, sets the session times, derives a price band symmetric about the previous
 * close and the blank bars before and after the data, then invalidates. onDraw lays out the grid,
 * calls drawChart, and pushes price text and colours to an attached FSGroupView. The ResponseData
 * cursors are shared, so pickValue, drawChart and getVolumeLabel call moveTo before every read.
 * When crosshairMode is on, long-press drags set touchX, and drawChart turns it into cursorIndex.
 */
package com.lorvoza.androidpad.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.base.number.DecimalValue;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.data.SessionState;

public class FSChartView extends View {
	
	/**
	 * Receives updatePrice or resetPrice from onDraw; while null, no panel text is produced.
	 */
	FSGroupView infoView;  
	private Paint borderPaint;
	private Paint dashPaint;
	private Paint textPaint;
	private Paint linePaint;
	private int textHeight;
	/**
	 * The y values are recomputed on every onDraw. leadingOffset and trailingOffset count blank
	 * two-minute bars before the first and after the last volume row.
	 */
	private int bottomY, sectionHeight, midY, leadingOffset, trailingOffset;
	/**
	 * Session bounds are minutes since midnight, so 9:30 is 570. totalPoints is the number of
	 * two-minute slots across both sessions.
	 */
	private int openTime, amEndTime, pmStartTime, closeTime, totalPoints;
	boolean crosshairMode, tapped;
	/**
	 * cursorIndex stays -1 until setData or drawChart picks a bar, and touchX stays -1 until a
	 * touch is seen.
	 */
	private int priceScale, cursorIndex, touchX;
	private String title;

	private ResponseData priceData, volumeData, orderData, indexData;
	private DecimalValue preClose, prevCloseAux, highLimit, lowLimit, highAux, lowAux;

	public FSChartView(Context context) {
		super(context);
		init();
	}
	public FSChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Takes an HHMM time and returns minutes since midnight with the lunch gap removed. Example
	 * with defaults: 1305 gives 13*60+5 = 785, which is at or after 780, so 785-(780-690) = 695.
	 */
	private int toMinuteIndex(int time) {
		int pos = (time / 100) * 60 + time % 100;
		return pos>=this.pmStartTime?pos -(this.pmStartTime-this.amEndTime):pos;
	}
	/**
	 * Returns the value of one series at bar barIdx, never null. Series 6 reads indexData column
	 * 1, clamped to its rows. Series 0 to 3 read volumeData columns 1 to 4; bars past the last row
	 * repeat that row, so trailing bars draw flat.
	 */
	private DecimalValue pickValue(int chartIdx, int barIdx) {
		DecimalValue val = null;
		if (chartIdx == 6) {
			int pos = barIdx - leadingOffset;
			if (barIdx < leadingOffset) {
				pos = 0;
			} else if (barIdx >= leadingOffset + indexData.getRowCount()) {
				pos = indexData.getRowCount() - 1;
			}
			indexData.moveTo(pos);
			val = indexData.getDecimal(1);
			if (val == null) val = new DecimalValue();
		} else {
			// Bars before the first data row have no volume row: series 0 and 3 take priceData row
			// 0 column 2, and the others read as an empty DecimalValue.
			if (barIdx < leadingOffset) {
				switch (chartIdx) {
				case 0:
				case 3:
					priceData.moveTo(0);
					val = priceData.getDecimal(2);
					break;
				case 1:
				case 2:
				default:
					val = new DecimalValue();
				}
			} else {
				int pos = barIdx - leadingOffset;
				if (barIdx >= leadingOffset + volumeData.getRowCount()) {
					pos = volumeData.getRowCount() - 1;
				}
				volumeData.moveTo(pos);
				switch (chartIdx) {
				case 0:
					val = volumeData.getDecimal(1);
					break;
				case 1:
					val = volumeData.getDecimal(2);
					break;
				case 2:
					val = volumeData.getDecimal(3);
					break;
				case 3:
					val = volumeData.getDecimal(4);
					break;
				default:
					break;
				}
			}
			if (val == null) val = new DecimalValue();
		}
		return val;
	}

	/**
	 * Sets default session times and priceScale. cursorIndex starts at -1 so the first setData can
	 * default it to the last bar.
	 */
	private void init() {
		openTime = 9 * 60 + 30;
		amEndTime = 11 * 60 + 30;
		pmStartTime = 13 * 60;
		closeTime = 15 * 60;
		priceScale = 1000;

		crosshairMode = false;
		cursorIndex = -1;
		touchX = -1;
		infoView = null;
		title = null;

		tapped = true;
		setOnClickListener(new FSChartClickListener(this));
	}

	/**
	 * Plots every series bar by bar, joining each point to the previous one. It relies on the
	 * bottomY and midY just computed by onDraw and on the limits from setData.
	 */
	private void drawChart(Canvas canvas, int width) {
		int n = this.getPointCount();

		if (n == 0 || this.totalPoints <= 0)
			return;

		// Bar spacing is kept in thousandths of a pixel to avoid drift. For example, width 605
		// with 121 points gives 5000, so bar i sits at x = 5i.
		int barSpacing = width * 1000 / this.totalPoints;
		long scale;
		// The scale maps a price offset above lowLimit to pixels times 10^6. Example: midY 200 and
		// a range value of 400 give 500000, so an offset of 100 lands 50 px above midY. A zero
		// range flattens every line onto midY.
		if (DecimalValue.subtract(highLimit, lowLimit).value != 0)
			scale = this.midY * 1000000 / DecimalValue.subtract(highLimit, lowLimit).value;
		else
			scale = 0;
		long scaleAux;

		// The index line uses its own band when setData found a second priceData row; otherwise it
		// shares the price scale.
		if (highAux != null && lowAux != null)
			scaleAux = DecimalValue.subtract(highAux, lowAux).value != 0
					? this.midY * 1000000 / DecimalValue.subtract(highAux, lowAux).value : 0;
		else
			scaleAux = scale;

		// With priceScale 1000, vscale equals the volume area height, so bar height is
		// vval*height/1000. For example, height 100 and vval 500 give 50 px.
		int vscale = (bottomY - midY) * 1000 / this.priceScale;

		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(SessionState.fontScale);
		}

		int prevX = 0, prevAverageY = 0, prevIndexY = 0, lastPriceY = 0;
		int cursorX = -1, cursorY = -1;
		// Points past the session slots are not drawn.
		if (n > this.totalPoints)
			n = this.totalPoints;

		this.priceData.moveTo(0);
		// The same column 7 test chooses the average display in onDraw.
		boolean isHuShang = (this.priceData.getInt(7) == 2);

		// Draw price, average line, index line and volume bars
		for (int i = 0; i < n; i++) {
			int x = barSpacing * i / 1000;
			DecimalValue pval = DecimalValue.subtract(pickValue(0, i), lowLimit);
			int priceY = midY - (int) (pval.value * scale / 1000000L);
			int prevPriceY;

			if (i == 0) {
				prevPriceY = priceY;
				prevX = x;
			}
			else {
				prevPriceY = lastPriceY;
			}
			linePaint.setColor(SessionState.calcValue(27));
			// A segment is drawn only when both ends fall inside the price area, so values outside
			// the band leave gaps instead of spilling into the volume area.
			if (prevPriceY >= 0 && prevPriceY <= midY && priceY >= 0 && priceY <= midY)
				canvas.drawLine(prevX, prevPriceY, x, priceY, linePaint);
			// Only the first matching bar is taken, because cursorX and cursorY stop being -1.
			// touchX in (prevX, x] selects bar i, touchX equal to prevX selects i-1, and a touch
			// past every bar falls to the last bar.
			if (crosshairMode && cursorX==-1 && cursorY==-1) {
				if (i == 0 && touchX<prevX) {
					cursorIndex = i - 1;
					cursorX = prevX;
					cursorY = prevPriceY;
				} else if (touchX == prevX) {
					cursorIndex = i - 1;
					cursorX = prevX;
					cursorY = prevPriceY;
				} else if (touchX >  prevX && touchX <= x) {
					cursorIndex = i;
					cursorX = x;
					cursorY = priceY;
				} else if (i == n - 1) {
					cursorIndex = i;
					cursorX = x;
					cursorY = priceY;
				}
			}
			
			pval = DecimalValue.subtract(pickValue(3, i), lowLimit);
			int averageY = midY - (int) (pval.value * scale / 1000000L);
			if (i == 0) {
				prevAverageY = averageY;
			}
			linePaint.setColor(SessionState.calcValue(26));
			if (prevAverageY >= 0 && prevAverageY <= midY && averageY >= 0 && averageY <= midY)
				canvas.drawLine(prevX, prevAverageY, x, averageY, linePaint);
			
			int indexY;
			// Without indexData, indexY carries the previous value so the loop's bookkeeping stays
			// consistent.
			if (indexData != null) {
				pval = DecimalValue.subtract(pickValue(6, i), lowAux);
				indexY = midY - (int) (pval.value * scaleAux / 1000000L);
				if (i == 0) {
					prevIndexY = indexY;
				}
				if (isHuShang)
					linePaint.setColor(SessionState.calcValue(26));
				else
					linePaint.setColor(SessionState.calcValue(29));
				if (prevIndexY >= 0 && prevIndexY <= midY && indexY >= 0 && indexY <= midY)
					canvas.drawLine(prevX, prevIndexY, x, indexY, linePaint);
			} else {
				indexY = prevIndexY;
			}

			// Calculate and draw volume bar
			linePaint.setColor(SessionState.calcValue(28));
			int vval = 0;
			// Leading bars, and any bar beyond getPointCount, get no volume and fall back to the
			// minimum bar.
			if (i >= this.leadingOffset && i < this.getPointCount()) {
				int pos = i - leadingOffset;
				if (i >= leadingOffset + volumeData.getRowCount()) {
					pos = volumeData.getRowCount() - 1;
				}
				volumeData.moveTo(pos);
				vval = volumeData.getInt(5);
			}
			int ly = vval * vscale / 1000;
			// Zero or negative volume still draws a 1 px tick at the bottom.
			if (ly<=0) ly = 1;
			int barTop = bottomY - ly;
			if (barTop >= midY && barTop <=bottomY)
				canvas.drawLine(x, bottomY, x, barTop, linePaint);
			prevIndexY = indexY;
			prevAverageY = averageY;
			prevX = x;
			lastPriceY = priceY;
		}
		// Crosshair lines cross at the selected point, spanning the full width and the height down
		// to the time strip.
		if (cursorX >= 0 && cursorY >= 0) {
			linePaint.setColor(0xff8888ff);
			canvas.drawLine(cursorX, 0, cursorX, this.bottomY, linePaint);
			canvas.drawLine(0, cursorY, width, cursorY, linePaint);			
		}
	}
	/**
	 * Counts data rows plus blank leading and trailing bars. When volumeData is absent, it uses
	 * the index rows alone.
	 */
	final int getPointCount() {
		return volumeData != null ? volumeData.getRowCount() + leadingOffset + trailingOffset
				: this.indexData != null ? this.indexData.getRowCount() : 0;
	}
	/**
	 * Example: 570 gives "9:30", and 605 gives "10:05".
	 */
	private static String formatMinutes(int mins) {
		int hour = mins / 60;
		int min = mins % 60;
		if (min > 9)
			return hour + ":" + min;
		else
			return hour + ":0" + min;
	}
	/**
	 * Converts a bar index to its clock time at two minutes per bar, skipping lunch. With
	 * defaults, index 60 gives 690 ("11:30"), and index 61 gives 692 > 690, plus 90, which is 782
	 * ("13:02").
	 */
	private String formatTimeLabel(int idx) {	
		int ts = this.openTime + idx * 2;
		if (ts > this.amEndTime)
			ts += this.pmStartTime - this.amEndTime;
		int h = ts / 60;
		ts %= 60;
		String s = "00" + ts;		
		return h + ":" + s.substring(s.length()-2, s.length());
	}
	/**
	 * Uses the same clamping as pickValue, and returns "--" for leading bars.
	 */
	private String getVolumeLabel(int idx) {
		String txtVolume = "--";
		if (idx >= this.leadingOffset && idx < this.getPointCount()) {
			int pos = idx - this.leadingOffset;
			if (idx >= this.leadingOffset + this.volumeData.getRowCount()) {
				pos = this.volumeData.getRowCount() - 1;
			}
			this.volumeData.moveTo(pos);
			DecimalValue dv = this.volumeData.getDecimal(2);
			txtVolume = dv.toShortString();
		}
		return txtVolume;
	}
    /**
     * Must run before a meaningful draw: onDraw and drawChart read the limits, offsets and
     * totalPoints it computes. Passing null tables is allowed and leaves the matching fields
     * unchanged.
     */
    public final void setData(ResponseData priceData, ResponseData volumeData, ResponseData orderData, ResponseData indexData) {
		this.priceData = priceData;
		this.volumeData = volumeData;
		this.orderData = orderData;
		this.indexData = indexData;

		this.openTime = 9 * 60 + 30;
		this.amEndTime = 11 * 60 + 30;
		this.pmStartTime = 13 * 60;
		this.closeTime = 15 * 60;
		if (this.priceData != null && this.priceData.getInt(6) == 3) {		// Hong Kong trading hours
			this.openTime = 9 * 60 + 30;
			this.amEndTime = 12 * 60;
			this.pmStartTime = 13 * 60 + 30;
			this.closeTime = 16 * 60;

			// Looks for a system-config row named HKtime holding "#"-separated "AM^start-end" and
			// "PM^start-end" parts. Any exception stops parsing and keeps whatever was already
			// assigned.
			try {
				byte[] info = SessionState.getPreferences().getSysConf();
				ResponseData rd = new ResponseData(info);
				while (!rd.isAfterLast()) {
					if (rd.getString(0).equals("HKtime")) {
						String times = rd.getString(1);
						if (times == null || "".equals(times))
							break;
						String[] arrtimes = ResponseParser.split(times, "#");
						for (String tm : arrtimes) {
							int p = tm.indexOf('^');
							String type = p == -1 ? "" : tm.substring(0, p);
							if (p != -1)
								tm = tm.substring(p + 1);
							if (type.toUpperCase().equals("AM")) {
								int q = tm.indexOf('-');
								String sOpenTime = q == -1 ? "" : tm.substring(0, q);
								if (q != -1)
									tm = tm.substring(q + 1);
								String sAmEndTime = tm;
								this.openTime = Integer.parseInt(sOpenTime);
								this.amEndTime = Integer.parseInt(sAmEndTime);
							} else if (type.toUpperCase().equals("PM")) {
								int q = tm.indexOf('-');
								String sPmStartTime = q == -1 ? "" : tm.substring(0, q);
								if (q != -1)
									tm = tm.substring(q + 1);
								String sCloseTime = tm;
								this.pmStartTime = Integer.parseInt(sPmStartTime);
								this.closeTime = Integer.parseInt(sCloseTime);
							}
						}
						break;
					}
					rd.next();
				}
			} catch (Exception ex) {
			}
		}

		// Price rows start at row 0: column 1 is the previous close, and columns 3 and 4 are high
		// and low before widening.
		if (this.priceData != null) {
			this.preClose = this.priceData.getDecimal(1);
			this.highLimit = this.priceData.getDecimal(3);
			this.lowLimit = this.priceData.getDecimal(4);

			// Both limits move away from preClose by the same two amounts,
			// DecimalValue.portion(preClose, 500) and the larger of the high and low distances.
			// The band is therefore symmetric, which is why onDraw puts preClose at the middle and
			// labels the bottom with the negated top percentage.
			DecimalValue d1 = DecimalValue.abs(DecimalValue.subtract(this.highLimit,
					this.preClose));
			DecimalValue d2 = DecimalValue.abs(DecimalValue.subtract(this.lowLimit,
					this.preClose));
			DecimalValue d3 = DecimalValue.max(d1, d2);
			this.highLimit = DecimalValue.add(this.preClose, DecimalValue.portion(
					this.preClose, 500));
			this.lowLimit = DecimalValue.subtract(this.preClose, DecimalValue.portion(
					this.preClose, 500));
			this.highLimit = DecimalValue.add(this.highLimit, d3);
			this.lowLimit = DecimalValue.subtract(this.lowLimit, d3);
			// A second priceData row gives the index band used by drawChart and the prevCloseAux
			// used for the rescaled average.
			if (this.priceData.getRowCount() > 1) {
				this.priceData.moveTo(1);
				this.prevCloseAux = this.priceData.getDecimal(1);
				this.highAux = this.priceData.getDecimal(3);
				this.lowAux = this.priceData.getDecimal(4);
				d1 = DecimalValue.abs(DecimalValue.subtract(this.highAux,
						this.prevCloseAux));
				d2 = DecimalValue.abs(DecimalValue.subtract(this.lowAux,
						this.prevCloseAux));
				d3 = DecimalValue.max(d1, d2);
				this.highAux = DecimalValue.add(this.prevCloseAux, DecimalValue
						.portion(this.prevCloseAux, 500));
				this.lowAux = DecimalValue.subtract(this.prevCloseAux, DecimalValue.portion(
						this.prevCloseAux, 500));
				this.highAux = DecimalValue.add(this.highAux, d3);
				this.lowAux = DecimalValue.subtract(this.lowAux, d3);
			}
		}

		if (this.volumeData != null) {
			int i = 0;
			if (this.volumeData != null) {
				this.volumeData.moveTo(0);
				// The first row's HHMM time is compared with openTime in HHMM (570 becomes 930).
				// Example: a first row at 1000 gives (600-570)/2 = 15 blank leading bars.
				int mm = this.volumeData.getInt(0);
				int firstMinute = (this.openTime / 60) * 100 + this.openTime % 60;
				if (mm > firstMinute)
					i = (this.toMinuteIndex(mm) - this.toMinuteIndex(firstMinute)) / 2;
			}
			this.leadingOffset = i;
			i = 0;
			if (this.volumeData != null && this.priceData != null) {
				// The session end comes from characters 8 to 12 of priceData column 11, read as
				// HHMM. Blank bars fill from the last row's minute up to it.
				this.volumeData.moveTo(this.volumeData.getRowCount() - 1);
				int mm = this.volumeData.getInt(0) + 1;
				String closeTime = this.priceData.getString(11).substring(8, 12);
				int lastMinute = Integer.parseInt(closeTime);
				if (lastMinute > mm) {
					i = (this.toMinuteIndex(lastMinute) - this.toMinuteIndex(mm - 1)) / 2;

				}
			}
			this.trailingOffset = i;

			// Keeps an existing cursor across data refreshes, and only defaults it to the last bar
			// when unset.
			if (cursorIndex == -1) cursorIndex = getPointCount() - 1;	// Default cursor to the last bar
		}

		// With defaults, (120+120)/2+1 = 121 slots. With the Hong Kong defaults, (150+150)/2+1 =
		// 151.
		this.totalPoints = (this.amEndTime - this.openTime + this.closeTime - this.pmStartTime) / 2 + 1;
		this.invalidate();
	}
	public final void setGroupView(FSGroupView fsgv) {
		infoView = fsgv;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Draws the grid and labels, then the chart, then fills the info panel. Each of these steps
	 * depends on layout values set earlier in the same call.
	 */
	@Override protected void onDraw(Canvas canvas) {
		DecimalValue cprice, cchange, cratio, caverage;
		String txtPrice = "--", txtChange = "--", txtRatio = "--";
		String txtAverage = "--", txtVolume = "--", txtTime = "--";
		String txtHigh = "--", txtLow = "--", txtOpen = "--";
		int colHigh = -1, colLow = -1, colOpen = -1;
		int colPrice = -1, colChange = -1, colRatio = -1, colAverage = -1, colVolume = -1;
		int w, h;

		w = getWidth();
		h = getHeight();

		if (this.textPaint == null) {
			this.textPaint = new Paint();
			this.textPaint.setAntiAlias(true);
			this.textPaint.setTextSize(13F * SessionState.fontScale);
			Paint.FontMetrics fm = this.textPaint.getFontMetrics();

			textHeight = (int) Math.ceil(fm.descent - fm.ascent) - 2;
		}
		this.textPaint.setColor(0xffc5c5c5);
		this.textPaint.setTextSize(12 * SessionState.fontScale);

		this.textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(formatMinutes(this.openTime), 2,  h - 4, this.textPaint);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(formatMinutes(this.amEndTime) + "/" + formatMinutes(this.pmStartTime), w >> 1, h - 4, this.textPaint);
		this.textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(formatMinutes(this.closeTime),  w - 2, h - 4, this.textPaint);
		// Price area takes the upper two thirds, volume area the lower third
		this.bottomY = h - textHeight - 2;
		// Example: h 330 with textHeight 15 gives bottomY 313, sectionHeight 104 and midY 208. The
		// volume area takes the remainder of the integer division (105 px).
		this.sectionHeight = bottomY / 3;
		this.midY = sectionHeight << 1;
		
		if (this.borderPaint == null) {
			this.borderPaint = new Paint();
			this.borderPaint.setColor(0xffff0000);
			this.borderPaint.setStyle(Paint.Style.STROKE);
			this.borderPaint.setAntiAlias(true);
			this.borderPaint.setStrokeWidth(SessionState.fontScale);
		}
		// Four boxes are drawn: two price halves, the volume area, and the time-label strip.
		canvas.drawRect(new Rect(0, 0, w, sectionHeight), this.borderPaint);
		canvas.drawRect(new Rect(0, sectionHeight, w, midY), this.borderPaint);
		canvas.drawRect(new Rect(0, midY, w, bottomY), this.borderPaint);
		canvas.drawRect(new Rect(0, bottomY, w, h), this.borderPaint);

		// Dashed grid lines
		if (this.dashPaint == null) {
			this.dashPaint = new Paint();
			this.dashPaint.setColor(0xffff0000);
			this.dashPaint.setStyle(Paint.Style.STROKE);
			this.dashPaint.setAntiAlias(true);
			this.dashPaint.setStrokeWidth(SessionState.fontScale);
			DashPathEffect dpf = new DashPathEffect(new float[] { 1, 3 }, 0);
			this.dashPaint.setPathEffect(dpf);
		}
		canvas.drawLine(0, sectionHeight >> 1, w, sectionHeight >> 1, this.dashPaint);
		canvas.drawLine(0, sectionHeight + (sectionHeight >> 1), w, sectionHeight + (sectionHeight >> 1), this.dashPaint);
		canvas.drawLine(0, midY + (sectionHeight >> 1), w, midY + (sectionHeight >> 1), dashPaint);
		canvas.drawLine(w >> 2, 0, w >> 2, bottomY, this.dashPaint);
		canvas.drawLine(w >> 1, 0, w >> 1, bottomY, this.dashPaint);
		canvas.drawLine((w >> 1) + (w >> 2), 0, (w >> 1) + (w >> 2), bottomY, this.dashPaint);

		// With no volume rows, only the grid and time labels show, and the panel is reset.
		if (this.volumeData == null || this.volumeData.isEmpty()) {
			if (this.infoView != null) {
				this.infoView.resetPrice();
			}
			return;
		}
		
		// Price scale labels
		if (this.priceData != null && this.orderData != null) {
			DecimalValue val = this.orderData.getDecimal(0);
			if (this.textPaint == null) {
				this.textPaint = new Paint();
				this.textPaint.setAntiAlias(true);
				this.textPaint.setTextSize(13F * SessionState.fontScale);

				Paint.FontMetrics fm = this.textPaint.getFontMetrics();

				this.textHeight = (int) Math.ceil(fm.descent - fm.ascent) - 2;
			}

			if (this.title != null) {
				this.textPaint.setTextSize(14F * SessionState.fontScale);
				this.textPaint.setColor(0xff00ffff);
				this.textPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(title, getWidth() / 2, 20, this.textPaint);
			}
			this.textPaint.setTextSize(13F * SessionState.fontScale);
			// Limit labels appear only when orderData column 0 is positive.
			if (val.value>0) {
				this.textPaint.setColor(SessionState.calcValue(15));
				this.textPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(highLimit.toString(), 2, textHeight, this.textPaint);
				
				// The percentage is (high-preClose)*10000/preClose at scale 2. Example: values
				// 1100 and 1000 give 1000, read as 10.00.
				String tlimit = "100.00";
				if (this.preClose.value>0) {
					DecimalValue dd = new DecimalValue((this.highLimit.value - this.preClose.value)*10000/this.preClose.value, 2);
					tlimit = dd.toString();
				}
				this.textPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(tlimit + "%", w - 2, textHeight, this.textPaint);

				this.textPaint.setColor(SessionState.calcValue(16));
				this.textPaint.setTextAlign(Paint.Align.LEFT);
				
				canvas.drawText(lowLimit.toString(), 2, midY - 2, this.textPaint);
				this.textPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText("-" + tlimit + "%", w - 2, midY - 2, this.textPaint);
			}
			this.textPaint.setColor(SessionState.calcValue(17));
			this.textPaint.setTextAlign(Paint.Align.LEFT);
			// preClose sits at the vertical middle of the price area, matching the band centre.
			canvas.drawText(preClose.toString(), 2, (midY + textHeight - 6) >> 1, this.textPaint);
			this.textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText("0.00%",  w - 2, (midY + textHeight - 6) >> 1, this.textPaint);
		}
		drawChart(canvas, w);
		if (this.infoView != null && this.priceData != null && this.volumeData != null && this.orderData != null) {
			priceData.moveTo(0);
			orderData.moveTo(0);
			
			// In crosshair mode, price, change and ratio come from the cursor bar and are computed
			// against preClose. Otherwise they come from the latest order data.
			if (this.crosshairMode) {
				DecimalValue val = pickValue(0, this.cursorIndex);
				txtPrice = val.value > 0 ? val.toString() : "--";
				colPrice = SessionState.priceColor(preClose, val);
				txtChange = DecimalValue.subtract(val, preClose).toString();
				if (this.preClose.value > 0) {
					DecimalValue dd = new DecimalValue((val.value - this.preClose.value)*10000/this.preClose.value, 2);
					txtRatio = dd.toString() + "%";
				} else {
					txtRatio = "100.00%";
				}
				colChange = colPrice;
				colRatio = colPrice;
			} else {
				cprice = priceData.getDecimal(5);			
				txtPrice = cprice.value>0?cprice.toString():"--";
				colPrice = SessionState.priceColor(preClose, cprice);
				if (cprice.value>0) {
					colChange = colPrice;
					cchange = orderData.getDecimal(1);
					txtChange = cchange.toString();
					cratio = orderData.getDecimal(2);
					txtRatio = cratio.toString() + "%";
					colRatio = colChange;
				}
				else {
					// With no current price, change and ratio are shown only when orderData
					// columns 10 and 20 are equal and positive.
					DecimalValue high, low;
					low = orderData.getDecimal(10);
					high = orderData.getDecimal(20);
					if (low.value>0 && (low.value==high.value)) {
						colChange = colPrice;
						cchange = orderData.getDecimal(1);
						txtChange = cchange.toString();
						cratio = orderData.getDecimal(2);
						txtRatio = cratio.toString() + "%";
						colRatio = colChange;
					}
				}
			}

			int ndata = getPointCount();
			// When column 7 is 2 and index data exists, the average field shows the index value
			// rescaled to this price's previous close.
			if (this.priceData.getInt(7) == 2) {
				if (this.indexData != null && this.prevCloseAux.value>0) {
					DecimalValue val;
					if (this.crosshairMode)
						val = pickValue(6, this.cursorIndex);
					else
						val = pickValue(6, ndata - 1);
					// The product is taken in long before dividing. Example: preClose 1000, index
					// 3300 and prevCloseAux 3000 give 1100.
					val = new DecimalValue((int)((long)this.preClose.value*val.value/this.prevCloseAux.value), this.preClose.scale);
					caverage = val;
				}
				else {
					caverage = preClose;
				}
			} else {
				if (this.crosshairMode)
					caverage = pickValue(3, this.cursorIndex);
				else 
					caverage = pickValue(3, ndata - 1);
			}
			txtAverage = caverage.value > 0 ? caverage.toString()
					: "--";
			colAverage = SessionState.priceColor(preClose, caverage);			

			if (this.crosshairMode) {
				txtVolume = getVolumeLabel(this.cursorIndex);
			} else {
				txtVolume = getVolumeLabel(ndata - 1);
			}
			colVolume = SessionState.calcValue(26);

			if (this.crosshairMode) {
				txtTime = formatTimeLabel(cursorIndex);
				} else {
				txtTime = formatTimeLabel(ndata - 1);
			}
			// Open, high and low are shown only when orderData column 0 is positive, and are
			// coloured against the previous close in priceData column 1.
			DecimalValue val = orderData.getDecimal(0);
			if (val.value > 0) {
				DecimalValue val0 = this.priceData.getDecimal(1);
				txtOpen = val.toString();
				colOpen = SessionState.priceColor(val0, val);
				val = this.priceData.getDecimal(3);
				txtHigh = val.toString();
				colHigh = SessionState.priceColor(val0, val);
				val = this.priceData.getDecimal(4);
				txtLow = val.toString();
				colLow = SessionState.priceColor(val0, val);
			}
			
			this.infoView.updatePrice(txtPrice, colPrice, txtChange, colChange,
					txtRatio, colRatio, txtAverage, colAverage, txtVolume,
					colVolume, txtTime, txtHigh, colHigh, txtLow, colLow, txtOpen,
					colOpen);
		}
	}
	/**
	 * A move more than 300 ms after the press in crosshair mode updates touchX and redraws. An up
	 * event records touchX and whether the press was a short tap.
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {
		boolean b = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			{
				if (crosshairMode && event.getEventTime()-event.getDownTime()>300) {
					touchX = (int)event.getX();
					invalidate();
					b = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			{
				touchX = (int)event.getX();
				if ((event.getEventTime()-event.getDownTime()<=300)) {
					tapped = true;
				}
				else tapped = false;
			}
		} 
		// Unconsumed events go to View.onTouchEvent, which also dispatches clicks to the listener
		// set in init.
		if (!b) b = super.onTouchEvent(event);

		return b;
	}
}
