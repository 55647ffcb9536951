/*
 * On each touch of the body scroller, smooth-scrolls the title scroller to the body's horizontal
 * offset while keeping the title's own vertical offset; returning false leaves the event
 * unconsumed.
 */
package com.lorvoza.androidpad.component;

import android.view.MotionEvent;
import android.view.View;

final class TitleTouchSyncListener implements View.OnTouchListener {
	final RecordTable table;

	TitleTouchSyncListener(RecordTable table) {
		this.table = table;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		table.titleScroll.smoothScrollTo(table.bodyScroll.getScrollX(), table.titleScroll.getScrollY());
		return false;
	}
}
