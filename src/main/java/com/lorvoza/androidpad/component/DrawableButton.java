/*
 * Button that remembers its compound drawables and, on touch-down, checks whether the touch lands
 * on one of them, reporting the matching PanelEdge to its EdgeListener. Drawables are tested in
 * the order bottom, top, left, right, and only the first hit is reported. A hit on the right
 * drawable returns false so the button does not process that press; other touches still go through
 * normal button handling.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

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
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int)event.getX();
			touchY = (int)event.getY();
			// Content size inside the compound padding, used to centre the top and bottom
			// drawables horizontally and the left one vertically. With width 200, left padding 40
			// and right padding 10, hspace is 150, so a 30 px wide bottom drawable is tested at x
			// 40 + 60 = 100.
			int hspace = getWidth() - getCompoundPaddingRight() - getCompoundPaddingLeft();
			int vspace = getHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
    		
			if (bottomDrawable != null && isHit(bottomDrawable,
					getCompoundPaddingLeft() + (hspace - bottomDrawable.getBounds().width()) / 2,
					getHeight() - getPaddingBottom() - bottomDrawable.getBounds().height())) {
				// listener is called without a null check, so setListener must run before a touch
				// can hit a drawable.
				listener.onEdgeSelected(PanelEdge.BOTTOM);
			} else if (topDrawable != null && isHit(topDrawable,
					getCompoundPaddingLeft() + (hspace - topDrawable.getBounds().width()) / 2,
					getPaddingTop())) {
				listener.onEdgeSelected(PanelEdge.TOP);
			} else if (leftDrawable != null && isHit(leftDrawable, getPaddingLeft(),
					getCompoundPaddingTop() + (vspace - leftDrawable.getBounds().height()) / 2)) {
				listener.onEdgeSelected(PanelEdge.LEFT);
			} else if (rightDrawable != null) {
				Rect rect = rightDrawable.getBounds();
				
				// The right drawable uses a wider target: the right quarter of the button, for
				// example x 150 to 200 for width 200, rather than the drawable's own bounds.
				Rect hitRect = new Rect(getWidth() * 3 / 4, rect.top, getWidth(), rect.top + getHeight());
				if (hitRect.contains(touchX, touchY)) {
					listener.onEdgeSelected(PanelEdge.RIGHT);
					return false;
				}
			}
    	}
    		
        return super.onTouchEvent(event);
    }
    
    private boolean isHit(Drawable drawable, int left, int top) {
    	// Copies the bounds so that moving the rectangle leaves the drawable itself unchanged.
    	Rect rect = new Rect(drawable.getBounds());
    	rect.offsetTo(left, top);
    	return rect.contains(touchX, touchY);
    }
    
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// A null argument leaves the remembered drawable for that side unchanged.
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
