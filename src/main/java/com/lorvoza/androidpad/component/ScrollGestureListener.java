/*
 * Gesture callbacks for a CustScrollView: onDown returns true so the detector keeps following the
 * gesture, and any scroll sets touchScrolling, which ScrollTouchListener clears when the finger
 * lifts.
 */
package com.lorvoza.androidpad.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener
{

	final CustScrollView scrollView;

	ScrollGestureListener(CustScrollView custscrollview)
	{
		scrollView = custscrollview;
	}

	@Override
	public final boolean onDown(MotionEvent event)
	{
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent motionevent, MotionEvent moveEvent, float velocityX, float distanceY)
	{
		scrollView.touchScrolling = true;
		return false;
	}
}
