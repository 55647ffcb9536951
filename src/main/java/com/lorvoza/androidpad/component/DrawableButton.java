package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Button that reports which compound drawable was pressed through EdgeListener.
 */
public class DrawableButton extends Button {
    
    private Drawable leftDrawable;
    private Drawable topDrawable;
    private Drawable rightDrawable;
    private Drawable bottomDrawable;
    
    private EdgeListener listener;
    
    private int touchX;
    private int touchY;
    
    public DrawableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableButton(Context context) {
        super(context);
    }
    
    public final void setListener(EdgeListener listener) {
    	this.listener = listener;
    }
    
    @Override
    protected void finalize() throws Throwable {
    	rightDrawable = null;
    	bottomDrawable = null;
    	leftDrawable = null;
    	topDrawable = null;
    	
		super.finalize();
	}
    
    /**
     * Checked only on press down, in the order bottom, top, left, right; the first match wins.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int)event.getX();
			touchY = (int)event.getY();
    		
			if (bottomDrawable != null && bottomDrawable.getBounds().contains(touchX, touchY)) {
				listener.onEdgeSelected(PanelEdge.BOTTOM);
			} else if (topDrawable != null && topDrawable.getBounds().contains(touchX, touchY)) {
				listener.onEdgeSelected(PanelEdge.TOP);
			} else if (leftDrawable != null && leftDrawable.getBounds().contains(touchX, touchY)) {
				listener.onEdgeSelected(PanelEdge.LEFT);
			} else if (rightDrawable != null) {
				Rect rect = rightDrawable.getBounds();
				
				// The right hit area is the rightmost quarter of the width, one button height down
				// from the drawable top. For example, width 200 gives x 150 to 200.
				Rect hitRect = new Rect(getWidth() * 3 / 4, rect.top, getWidth(), rect.top + getHeight());
				if (hitRect.contains(touchX, touchY)) {
					listener.onEdgeSelected(PanelEdge.RIGHT);
					// Returning false on a right-edge hit skips the normal press handling.
					return false;
				}
			}
    	}
    		
        return super.onTouchEvent(event);
    }
    
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// A null argument keeps the previously stored drawable, so it stays hit-testable after
		// being removed from display.
		if (right != null) {
			rightDrawable = right;
		}
		
		if (left != null) {
			leftDrawable = left;
		}
		
		if (top != null) {
			topDrawable = top;
		}
		
		if (bottom != null) {
			bottomDrawable = bottom;
		}
		
		super.setCompoundDrawables(left, top, right, bottom);
	}
}
