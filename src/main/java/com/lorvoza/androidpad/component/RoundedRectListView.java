/*
 * A list view with a dark rounded background whose child rows are clipped to a matching rounded
 * rectangle with a 16 px radius. onSizeChanged rebuilds the clip path for each new size, and
 * dispatchDraw applies that path around the children's drawing.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

public class RoundedRectListView extends ListView {
	private Path clipPath;
	
	public RoundedRectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(16);
		background.setColor(0xff363636);
		setBackgroundDrawable(background);
		
		// A zero cache colour hint keeps scrolling rows from being drawn over an opaque fill, so
		// the rounded background stays visible.
		setCacheColorHint(0);
		setVerticalFadingEdgeEnabled(false);
	}

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore confine the clip to the children's drawing, leaving the canvas as it
        // was for anything drawn afterwards.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath = new Path();
        RectF rect = new RectF(0, 0, w, h);
        clipPath.addRoundRect(rect, 16, 16, Path.Direction.CW);
    }
}
