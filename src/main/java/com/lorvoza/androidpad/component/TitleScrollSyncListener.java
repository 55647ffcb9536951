/*
 * When the title scroller reports open or close, smooth-scrolls the body scroller to the title's
 * current offsets so both stay aligned.
 */
package com.lorvoza.androidpad.component;

final class TitleScrollSyncListener implements OpenCloseListener {
	final RecordTable table;

	TitleScrollSyncListener(RecordTable table) {
		this.table = table;
	}

	@Override
	public final void onOpen() {
		table.bodyScroll.smoothScrollTo(table.titleScroll.getScrollX(), table.titleScroll.getScrollY());
	}

	@Override
	public final void onClose() {
		table.bodyScroll.smoothScrollTo(table.titleScroll.getScrollX(), table.titleScroll.getScrollY());
	}
}
