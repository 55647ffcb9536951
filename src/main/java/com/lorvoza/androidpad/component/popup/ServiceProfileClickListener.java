/*
 * Bound to the back button: rebuilds the profile content, brings back the profile and token
 * buttons, hides the back button and resets the title to the customer-service heading.
 */
package com.lorvoza.androidpad.component.popup;

import android.view.View;

final class ServiceProfileClickListener implements View.OnClickListener {
	final CustomerServicePopup owner;

	ServiceProfileClickListener(final CustomerServicePopup s) {
		owner = s;
	}

	public final void onClick(final View v) {
		owner.contentFrame.removeAllViews();
		owner.contentFrame.addView(owner.buildContent("我的资料", "profile", ""));
		owner.profileButton.setVisibility(View.VISIBLE);
		owner.tokenButton.setVisibility(View.VISIBLE);
		owner.backButton.setVisibility(View.GONE);
		owner.titleView.setText("客户服务");
	}
}
