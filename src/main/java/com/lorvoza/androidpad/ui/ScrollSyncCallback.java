/*
 * When the OpenCloseListener source opens or closes, smoothly scrolls QueryRecordTable's title
 * view to the data view's x and y, so the header follows the data; ReverseScrollSyncCallback goes
 * the other way.
 */
package com.lorvoza.androidpad.ui;

import com.lorvoza.androidpad.component.OpenCloseListener;

final class ScrollSyncCallback
  implements OpenCloseListener
{
	final QueryRecordTable owner;

	ScrollSyncCallback(QueryRecordTable owner) {
		this.owner = owner;
	}

	@Override
	public final void onOpen() {
		owner.titleScrollView.smoothScrollTo(owner.dataScrollView.getScrollX(), owner.dataScrollView.getScrollY());
	}

	@Override
	public final void onClose() {
		owner.titleScrollView.smoothScrollTo(owner.dataScrollView.getScrollX(), owner.dataScrollView.getScrollY());
	}
}
