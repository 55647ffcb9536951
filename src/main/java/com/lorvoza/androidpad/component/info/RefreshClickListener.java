package com.lorvoza.androidpad.component.info;

import android.view.View;

/**
 * Reloads the news radar through the owner's startLoading, leaving pullDirection and the cached
 * paging keys as they are.
 */
final class RefreshClickListener implements View.OnClickListener {
	final NewsRadarView owner;
	
	RefreshClickListener(NewsRadarView owner) {
		this.owner = owner;
	}
	
	public final void onClick(View view) {
		owner.startLoading();
	}
}
