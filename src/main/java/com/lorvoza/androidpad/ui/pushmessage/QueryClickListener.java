/*
 * Reruns the history query for the page's current date range when its query button is tapped.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.view.View;

final class QueryClickListener implements View.OnClickListener {

	final MessageHistoryPage page;

	QueryClickListener(MessageHistoryPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		page.startLoading();
	}
}
