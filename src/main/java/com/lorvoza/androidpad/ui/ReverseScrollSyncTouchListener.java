/*
 * On every touch, scrolls the data view horizontally to the title view's x while keeping its own
 * y; returning false leaves the touch unconsumed.
 */
package com.lorvoza.androidpad.ui;

import android.view.MotionEvent;
import android.view.View;

final class ReverseScrollSyncTouchListener
  implements View.OnTouchListener
{
	final QueryRecordTable owner;

	ReverseScrollSyncTouchListener(QueryRecordTable owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		owner.dataScrollView.smoothScrollTo(owner.titleScrollView.getScrollX(), owner.dataScrollView.getScrollY());
	    return false;
	}
}
