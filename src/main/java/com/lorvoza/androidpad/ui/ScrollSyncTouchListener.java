/*
 * On every touch, scrolls the title view to the data view's x and y; returning false leaves the
 * touch unconsumed so normal scrolling continues.
 */
package com.lorvoza.androidpad.ui;

import android.view.MotionEvent;
import android.view.View;

final class ScrollSyncTouchListener
  implements View.OnTouchListener
{
	final QueryRecordTable owner;

	ScrollSyncTouchListener(QueryRecordTable owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		owner.titleScrollView.smoothScrollTo(owner.dataScrollView.getScrollX(), owner.dataScrollView.getScrollY());
	    return false;
	}
}
