/*
 * Draws a four-line legend for a pie chart from a list of strings and a matching label array.
 * Entries 2 and 3 are two numeric parts, each drawn beside a red or yellow square with its rounded
 * share of their sum. Entries 4 and 1 follow in white as label:value lines. setLegendData must be
 * called before the view draws, since onDraw indexes both arrays up to position 4.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieChartLegendView extends View {
	private List values;
	private String[] labels;

	private Paint paint;
	private Rect bounds;
	
	private int originX;
	private int originY;
	
	private int textSize;

	public PieChartLegendView(Context context) {
		super(context);
		values = new ArrayList();
		if (paint == null) {
			paint = new Paint();
		}
		bounds = new Rect();
	}

	public PieChartLegendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (paint == null) {
			paint = new Paint();
		}
		bounds = new Rect();
	}

	/**
	 * Top-left of the first swatch; every row is placed relative to it, 30 px apart.
	 */
	public final void setDefaultOrigin() {
		originX = 2;
		originY = 2;
	}

	public final void setLegendData(List contents, String[] desc) {
		values = contents;
		labels = desc;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		textSize = 17;

		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		
		// Each swatch is a 20 px square, with its text starting 10 px to its right and its
		// baseline one text size below the row top.
		bounds.set(originX, originY, originX + 20, originY + 20);
		canvas.drawRect(bounds, paint);
		canvas.drawText(buildLegendText(0), originX + 30, originY + textSize,
				paint);
		
		paint.setColor(Color.YELLOW);
		bounds.set(originX, originY + 30, originX + 20, originY + 50);
		canvas.drawRect(bounds, paint);
		canvas.drawText(buildLegendText(1), originX + 30, originY + 30
				+ textSize, paint);

		paint.setColor(Color.WHITE);
		canvas
				.drawText(labels[4] + ":" + (String) values.get(4), originX + 30,
						originY + 60 + textSize, paint);
		canvas.drawText(labels[1] + ":" + (String) values.get(1), originX + 30,
				originY + 90 + textSize, paint);
	}

	/**
	 * color selects the part: 0 picks entry 2 and 1 picks entry 3, for both the label and the
	 * value.
	 */
	private String buildLegendText(int color) {
		StringBuilder legend = new StringBuilder();
		if (color == 0) {
			legend.append(labels[2]);
		} else {
			legend.append(labels[3]);
		}
		legend.append(":");
		if (color == 0) {
			legend.append((String) values.get(2));
		} else {
			legend.append((String) values.get(3));
		}
		legend.append("(");
		float total = 0;
		String con1 = "0";
		String con2 = "0";
		con1 = (String) values.get(2);
		con2 = (String) values.get(3);
		// Values that are not numeric make parseFloat throw a NumberFormatException here.
		float con1value = Float.parseFloat(con1);
		float con2value = Float.parseFloat(con2);
		total = con1value + con2value;
		float percent = 0;
		if (color == 0) {
			// Example: values "30" and "10" give a total of 40, so red shows 75% and yellow shows
			// 25%. If both values are 0, then 0/0 is NaN and the int cast prints 0.
			percent = con1value / total * 100;
		} else if (color == 1) {
			percent = con2value / total * 100;
		}
		// Math.rint rounds halves to the even neighbour, so 12.5 becomes 12 and 13.5 becomes 14.
		legend.append((int) Math.rint(percent));
		legend.append("%)");
		return legend.toString();
	}

}
