/*
 * Draws a pie chart once for each batch of supplied data. setData stores the CellValue items and
 * their total and arms drawing. The next onDraw paints the background and then one filled wedge
 * per item, starting at 30 degrees, with each wedge's sweep set to its weight's share of 360
 * degrees. After that pass, later onDraw calls paint nothing until setData is called again.
 * setDefaultLayout sets the oval's bounding box; without it, every dimension is zero.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvoza.androidpad.utils.CellValue;

import java.util.List;

public class PieChartView extends View {
	private int drawState = 0;//0-未绘图,1-正在绘图,2-绘图完成
	
	private Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();
	
	private RectF arcBounds = new RectF();
	
	private float total;
	private List items;
	
	private int viewWidth;
	private int viewHeight;
	
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	
    private int backgroundColor;
    
	private float startAngle;
	private float sweepAngle;

	public PieChartView(Context context) {
		super(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setDefaultLayout() {
		viewWidth = 140;
		viewHeight = 105;
		
		paddingLeft = 2;
		paddingRight = 2;
		paddingTop = 2;
		paddingBottom = 2;
	}

	public final void setData(List items, float total) {
		this.items = items;		
		this.total = total;
		
		drawState = 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (drawState != 1) {
			//emtpy
		} else {
			canvas.drawColor(backgroundColor);
			
			//设置画笔
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(0x88ff0000);
			fillPaint.setStrokeWidth(0.5f);
			
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(0xff000000);
			strokePaint.setStrokeWidth(0.5f);
			
			arcBounds.left = paddingLeft;
			arcBounds.top = paddingTop;
			// With the default layout, the oval spans x 2 to 138 and y 2 to 103.
			arcBounds.right = viewWidth - paddingRight;
			arcBounds.bottom = viewHeight - paddingBottom;
			
			startAngle = 30;
			
			for (int i = 0; i < items.size(); i++) {
				CellValue item = (CellValue) items.get(i);
				
				// The item's count field serves as the wedge's ARGB fill colour.
				fillPaint.setColor(item.count);
				// Example: a weight of 25 out of a total of 100 sweeps 90 degrees. startAngle then
				// advances by that amount so the next wedge begins where this one ends.
				sweepAngle = (item.weight) / total * 360;
				
				canvas.drawArc(arcBounds, startAngle, sweepAngle, true,
						fillPaint);
								
				startAngle += sweepAngle;
				
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			
			drawState = 2;
		}
	}
}
