/*
 * Text view whose touch-downs always report SlideDirection.LEFT to its DirectionListener before
 * normal handling, and which carries a toggled flag that only toggle() changes and isToggled()
 * reads.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class DrawableTextView extends TextView {
    private DirectionListener listener;
    
    private Drawable leftDrawable;
    private Drawable topDrawable;
    private Drawable rightDrawable;
    private Drawable bottomDrawable;
    
    private boolean toggled = false;
    
    public DrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context) {
        super(context);
    }
    
    public final void toggle() {
    	toggled = !toggled;
    }
    
    public final void setListener(DirectionListener listener) {
    	this.listener = listener;
    }
    
    public final boolean isToggled() {
    	return toggled;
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
    		// Called on every touch-down wherever it lands, so the listener must be set first.
    		listener.onDirectionChanged(SlideDirection.LEFT);
    		return super.onTouchEvent(event);
    	}
    	return super.onTouchEvent(event);
    }
    
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Each non-null drawable is remembered per side; a null argument keeps the earlier one,
		// while the view draws whatever super receives.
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
