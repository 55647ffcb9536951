/*
 * When the body scroller reports open or close, smooth-scrolls the table's title scroller to the
 * body's current offsets so both stay aligned.
 */
package com.lorvoza.androidpad.component;

final class BodyScrollSyncListener implements OpenCloseListener {
	final RecordTable table;

	BodyScrollSyncListener(RecordTable table) {
		this.table = table;
	}

	@Override
	public final void onOpen() {
		table.titleScroll.smoothScrollTo(table.bodyScroll.getScrollX(), table.bodyScroll.getScrollY());
	}

	@Override
	public final void onClose() {
		table.titleScroll.smoothScrollTo(table.bodyScroll.getScrollX(), table.bodyScroll.getScrollY());
	}
}
