/*
 * Turns pull gestures on the news list into page moves: pulling down sets pullDirection to -1,
 * pulling up sets it to 1, and both then restart the request.
 */
package com.lorvoza.androidpad.component.info;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class NewsPullListener implements PullToRefreshBase.OnRefreshListener2 {

	final NewsRadarView owner;
	
	NewsPullListener(NewsRadarView owner) {
		this.owner = owner;
	}
	
	public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
		owner.pullDirection = -1;
		owner.restartRequest();
    }
	
	public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
		owner.pullDirection = 1;
		owner.restartRequest();
    }
}
