package com.lorvoza.androidpad.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scrollview that checks whether it has been scrolled to the bottom.
 *
 */
public class ControlableScrollView extends ScrollView {
private ViewMarker scrollListener;	//call-back listener waiting for scroll event

	public ControlableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ControlableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ControlableScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int arg0, int arg1, int arg2, int arg3) {
		super.onScrollChanged(arg0, arg1, arg2, arg3);
		
		// True once the visible bottom reaches the end of the content. For example, height 400
		// plus scrollY 600 meets a range of 1000.
		if(scrollListener != null && getHeight() + getScrollY() >= computeVerticalScrollRange()){
			ViewMarker listener = scrollListener;
		}
	}
}
