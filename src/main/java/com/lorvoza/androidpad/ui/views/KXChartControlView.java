package com.lorvoza.androidpad.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.base.number.DecimalValue;
import com.lorvoza.androidpad.data.SessionState;

import java.util.List;

/**
 * Transparent overlay of the K-line chart: the zoom buttons (+ left, - right), the indicator title,
 * and in crosshair mode the crosshair over the selected bar with its date box at the bottom.
 * KXChartControlClickListener turns taps into listener calls.
 */
public class KXChartControlView extends View {
	KXChartControlListener listener;
	List dataList;
	int selectedIndex = -1;
	boolean crosshairMode;
	/** True when the last press lasted at most 300 ms. */
	boolean clicked = true;
	int touchX = -1, touchY = -1;
	/** The date box under the crosshair. */
	Rect hitArea;
	Rect leftButtonRect, rightButtonRect;
	/** Bottom of the price area; the indicator panel lies below it. */
	int chartHeight;
	String title;
	KXGroupView groupView;
	private int startIndex, barWidth, barGap;
	private DecimalValue maxValue, minValue;
	private Paint paint;

	public KXChartControlView(Context context) {
		super(context);
		setOnClickListener(new KXChartControlClickListener(this));
	}

	public final void setListener(KXChartControlListener listener) {
		this.listener = listener;
	}

	public final void setGroupView(KXGroupView groupView) {
		this.groupView = groupView;
	}

	public final void setData(List items, int startIndex, String title, DecimalValue max,
			DecimalValue min, int barW, int barG) {
		if (items != null) {
			this.dataList = items;
			this.startIndex = startIndex;
			this.title = title;
			this.maxValue = max;
			this.minValue = min;
			this.barWidth = barW;
			this.barGap = barG;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(SessionState.fontScale);
		}
		// The same split as KXChartMainView: the price area takes two thirds above the date strip.
		paint.setTextSize(13 * SessionState.fontScale);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int textHeight = ((int) Math.ceil(fm.descent - fm.ascent)) - 2;
		chartHeight = (height - textHeight - 2) / 3 * 2;

		int size = textHeight + 8;
		rightButtonRect = new Rect(width - 2 - size, 2, width - 2, 2 + size);
		leftButtonRect = new Rect(width - 6 - size * 2, 2, width - 6 - size, 2 + size);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFC5C5C5);
		canvas.drawRect(leftButtonRect, paint);
		canvas.drawRect(rightButtonRect, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("+", leftButtonRect.centerX(), leftButtonRect.bottom - 5, paint);
		canvas.drawText("-", rightButtonRect.centerX(), rightButtonRect.bottom - 5, paint);
		if (title != null) {
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(0xFFFFFFFF);
			canvas.drawText(title, 2, chartHeight + textHeight + 2, paint);
		}

		if (dataList == null || dataList.size() == 0) {
			return;
		}
		int last = dataList.size() - 1;
		if (!crosshairMode) {
			if (listener != null) {
				listener.onInfoRequested(last);
			}
			return;
		}
		// The bar under touchX, within the visible bars.
		int unit = barWidth + barGap;
		selectedIndex = startIndex + (unit > 0 ? touchX / unit : 0);
		if (selectedIndex < startIndex)
			selectedIndex = startIndex;
		if (selectedIndex > last)
			selectedIndex = last;
		KLineItem item = (KLineItem) dataList.get(selectedIndex);
		int x = (selectedIndex - startIndex) * unit + (barWidth >> 1);
		int range = maxValue.value - minValue.value;
		int y = range > 0 ? chartHeight
				- (int) ((new DecimalValue(item.getClose()).value - minValue.value) * (long) chartHeight / range)
				: chartHeight;
		paint.setColor(0xff8888ff);
		canvas.drawLine(x, 0, x, height - textHeight - 2, paint);
		if (y >= 0 && y <= chartHeight)
			canvas.drawLine(0, y, width, y, paint);

		String date = String.valueOf(item.getDate());
		int boxWidth = (int) paint.measureText(date) + 8;
		int left = Math.max(0, Math.min(x - (boxWidth >> 1), width - boxWidth));
		hitArea = new Rect(left, height - textHeight - 2, left + boxWidth, height);
		paint.setColor(0xFF404040);
		canvas.drawRect(hitArea, paint);
		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(date, hitArea.centerX(), height - 4, paint);
		if (listener != null) {
			listener.onInfoRequested(selectedIndex);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// As in FSChartView: a press held over 300 ms drags the crosshair.
			if (crosshairMode && event.getEventTime() - event.getDownTime() > 300) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				invalidate();
				b = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			touchX = (int) event.getX();
			touchY = (int) event.getY();
			clicked = event.getEventTime() - event.getDownTime() <= 300;
			break;
		}
		if (!b)
			b = super.onTouchEvent(event);
		return b;
	}
}
