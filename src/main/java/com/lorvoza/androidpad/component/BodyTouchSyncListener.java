/*
 * Smooth-scrolls the body scroller to the title scroller's offsets whenever the title scroller is
 * touched.
 */
package com.lorvoza.androidpad.component;

import android.view.MotionEvent;
import android.view.View;

final class BodyTouchSyncListener implements View.OnTouchListener {
	final RecordTable table;

	BodyTouchSyncListener(RecordTable table) {
		this.table = table;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		table.bodyScroll.smoothScrollTo(table.titleScroll.getScrollX(), table.titleScroll.getScrollY());
		// False leaves the touch unconsumed, so the scroller still scrolls.
		return false;
	}
}
