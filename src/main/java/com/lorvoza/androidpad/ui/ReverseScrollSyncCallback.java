/*
 * When the OpenCloseListener source opens or closes, smoothly scrolls QueryRecordTable's data view
 * to the title view's current x and y, so the data pane follows the header pane.
 */
package com.lorvoza.androidpad.ui;

import com.lorvoza.androidpad.component.OpenCloseListener;

final class ReverseScrollSyncCallback
  implements OpenCloseListener
{
	final QueryRecordTable owner;

	ReverseScrollSyncCallback(QueryRecordTable owner) {
		this.owner = owner;
	}

	 @Override
	 public final void onOpen() {
		 owner.dataScrollView.smoothScrollTo(owner.titleScrollView.getScrollX(), owner.titleScrollView.getScrollY());
	 }

	 @Override
	 public final void onClose() {
		 owner.dataScrollView.smoothScrollTo(owner.titleScrollView.getScrollX(), owner.titleScrollView.getScrollY());
	 }
}
