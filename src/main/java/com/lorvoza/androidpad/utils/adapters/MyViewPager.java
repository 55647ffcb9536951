/*
 * Extends ViewPager with two separate locks. touchLocked makes both touch hooks return false, so
 * swipes are neither intercepted nor scrolled. switchLocked makes both setCurrentItem overloads do
 * nothing, so page changes made in code are dropped, not queued. Both locks start false.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	private boolean touchLocked = false;
	private boolean switchLocked = false;


	public MyViewPager(Context context) {
		super(context);
	}


	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public final void setTouchLocked(boolean locked) {
		touchLocked = locked;
	}


	public final void setSwitchLocked(boolean locked) {
		switchLocked = locked;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false while locked lets child views still receive touches.
		return !touchLocked ? super.onInterceptTouchEvent(event) : false;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !touchLocked ? super.onTouchEvent(event) : false;
	}


	@Override
	public void setCurrentItem(int item) {
		// While locked, the requested page is discarded, so it is not applied after unlocking.
		if (!switchLocked) {
			super.setCurrentItem(item);
		}
	}


	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (!switchLocked) {
			super.setCurrentItem(item, smoothScroll);
		}
	}

}
