/*
 * Passes touches to the scroll view's gesture detector. On an unconsumed ACTION_UP (1) after a
 * scroll, it clears touchScrolling and calls onClose. It returns false so the view's own handling
 * still runs.
 */
package com.lorvoza.androidpad.component;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener
{

	final CustScrollView scrollView;

	ScrollTouchListener(CustScrollView custscrollview)
	{
		scrollView = custscrollview;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		if (!scrollView.gestureDetector.onTouchEvent(event)
				&& event.getAction() == 1 && scrollView.touchScrolling)
		{
			scrollView.touchScrolling = false;
			if (scrollView.scrollListener != null)
				scrollView.scrollListener.onClose();
		}
		return false;
	}
}
