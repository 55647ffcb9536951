/*
 * Horizontal scroll view that calls its OpenCloseListener's onOpen() on every scroll change, in
 * either direction, once a listener is set.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.HorizontalScrollView;

public class CustScrollView extends HorizontalScrollView {
	OpenCloseListener scrollListener;	// event handler
	GestureDetector gestureDetector;
	
	boolean touchScrolling;

	public CustScrollView(Context context) {
		super(context);
		
		setVerticalScrollBarEnabled(false);
		
		gestureDetector = new GestureDetector(new ScrollGestureListener(this));
		setOnTouchListener(new ScrollTouchListener(this));
	}
	
	/**
	 * Unlike the one-argument constructor, this one leaves the vertical scrollbar setting, gesture
	 * detector and touch listener untouched, so gestureDetector stays null.
	 */
	public CustScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setScrollListener(OpenCloseListener listener) {
		scrollListener = listener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if (scrollListener != null) {
			scrollListener.onOpen();
		}
	}
}
