/*
 * Copies each scroll callback's item positions into the package fields of the owning
 * SortableRefreshView, where its other code can read them; changes of scroll state are ignored.
 */
package com.lorvoza.androidpad.component.info;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {

	final SortableRefreshView owner;
	ScrollListener(SortableRefreshView owner){
		this.owner = owner;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.owner.firstVisibleItem = firstVisibleItem;
    	// lastVisibleItem is one past the last visible position: first item 5 with 10 visible
    	// gives 15.
    	this.owner.lastVisibleItem = firstVisibleItem + visibleItemCount;
    	this.owner.totalItemCount = totalItemCount;
    	this.owner.visibleItemCount = visibleItemCount;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
