/*
 * Draws a row of seven period tabs along the top and, below them, a line of three MA labels, each
 * in its own colour. The static periodType holds the chosen period's code. setMaValues refreshes
 * the labels, picks the highlighted tab from that code and redraws. onTouchEvent stores where the
 * finger lifted, and the click listener tests that point against the tab rectangles that onDraw
 * builds.
 */
package com.lorvoza.androidpad.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.lorvoza.androidpad.data.SessionState;

public class KXInfoView extends View {
	/**
	 * Static, so a period chosen in one view applies to every instance; it starts at the code of
	 * tab 0.
	 */
	public static int periodType = 0x201;
	
	int selectedIndex;
	/**
	 * Position of the last finger lift, or -1 when none is pending; the click listener reads it
	 * and resets it.
	 */
	int downX, downY;
	/**
	 * Each rectangle is created on the first draw only, so a later size change keeps the first
	 * layout.
	 */
	RectF[] tabRects;
	private String ma5Text;
	private int ma5Color;
	private String ma10Text;
	private int ma10Color;
	private String ma30Text;
	private int ma30Color;
	private Paint paint;
	KXGroupView groupView;
	
	public KXInfoView(Context context) {
		super(context);
		initialize();
	}

	public KXInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		selectedIndex = 0;
		downX = downY = -1;
		tabRects = new RectF[7];	// 日线, 周线, 月线, 5分, 15分, 30分, 60分
		ma5Text = "MA5: --";
		ma5Color = Color.WHITE;
		ma10Text = "MA10: --";
		ma10Color = Color.WHITE;
		ma30Text = "MA30: --";
		ma30Color = Color.WHITE;
		groupView = null;
		setOnClickListener(new KXInfoViewClickListener(this));
	}
	public final void setGroupView(KXGroupView groupView){
		this.groupView=groupView;
	}
	public final void setMaValues(String v5, int c5, String v10, int c10, String v30, int c30) {
		ma5Text = "MA5: " + v5;
		ma5Color = c5;
		ma10Text = "MA10: " + v10;
		ma10Color = c10;
		ma30Text = "MA30: " + v30;
		ma30Color = c30;
		
		// Maps the period code to its tab; an unknown code leaves the previous tab highlighted.
		if (periodType == 0x201) {
			selectedIndex = 0;
		} else if (periodType == 0x301) {
			selectedIndex = 1;
		} else if (periodType == 0x401) {
			selectedIndex = 2;
		} else if (periodType == 0x101) {
			selectedIndex = 3;
		} else if (periodType == 0x103) {
			selectedIndex = 4;
		} else if (periodType == 0x106) {
			selectedIndex = 5;
		} else if (periodType == 0x10C) {
			selectedIndex = 6;
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		final int gap = (int)(4 * SessionState.fontScale);
		final int width = getWidth();
		final int height = getHeight();
		// y0 is the vertical middle less half the gap; the tabs run from y 2 down to y0 + 2 * gap
		// - 2.
		final int y0 = (height - gap) / 2;
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		
		final int tabLeft = 8;
		final int textHeight = -2;
		// Seven equal tabs share the width less 8 pixels on each side; a 736-pixel view gives (736
		// - 16) / 7 = 102-pixel tabs.
		final int tabWidth = (width - tabLeft * 2) / 7;
		final int textPadding = -2;
		int textY;
		
		paint.setTextSize(15 * SessionState.fontScale);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int textHeight2 = (int)Math.ceil(fm.descent - fm.ascent) + textPadding;
		
		for (int i = 0; i < 7; i++) {
			int bgColor, fgColor;
			if (i == selectedIndex) {
				bgColor = 0xFF606060;
				fgColor = 0xFFFFFFFF;
			} else {
				bgColor = 0xFF404040;
				fgColor = 0xFF999999;
			}

			if (tabRects[i] == null) {
				tabRects[i] = new RectF(tabLeft + tabWidth * i, 2, tabLeft + tabWidth * (i + 1), gap + gap + y0 - 2);
			}
			paint.setColor(bgColor);
			canvas.drawRoundRect(tabRects[i], 3, 3, paint);
			paint.setColor(fgColor);
			String tabText;
			if (i == 0) {
				tabText = "日线";
			} else if (i == 1) {
				tabText = "周线";
			} else if (i == 2) {
				tabText = "月线";
			} else if (i == 3) {
				tabText = "5分";
			} else if (i == 4) {
				tabText = "15分";
			} else if (i == 5) {
				tabText = "30分";
			} else {
				tabText = "60分";
			}
			// Operator precedence applies >> 1 to the whole sum y0 + gap + textHeight2 +
			// textHeight, so the baseline is half that sum.
			canvas.drawText(tabText, tabLeft + tabWidth * i + (tabWidth >> 1), y0 + gap + textHeight2 + textHeight >> 1, paint);
		}
		
		paint.setTextSize(14 * SessionState.fontScale);
		
		textY = height - 5;
		int xStart = (tabWidth >> 1) + tabLeft;
		int xStep = 50;

		paint.setColor(ma5Color);
		canvas.drawText(ma5Text, xStart, textY, paint);
		paint.setColor(ma10Color);
		// Each later label starts after the measured widths of the earlier labels, plus a 50-pixel
		// step for each gap.
		canvas.drawText(ma10Text, xStart + paint.measureText(ma5Text) + xStep, textY, paint);

		paint.setColor(ma30Color);
		canvas.drawText(ma30Text, xStart + paint.measureText(ma5Text) + paint.measureText(ma10Text) + xStep * 2, textY, paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The lift position is stored before the superclass call, so it is in place when the
		// resulting click reaches the click listener.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			downX = (int)event.getX();
			downY = (int)event.getY();
		}
		return super.onTouchEvent(event);
	}
	
}
