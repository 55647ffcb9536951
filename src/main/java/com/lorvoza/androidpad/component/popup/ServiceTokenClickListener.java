/*
 * Bound to the token button: replaces the frame with the view for func dyn_sjlp, gives that view
 * and the heading the same title, and leaves only the back button visible.
 */
package com.lorvoza.androidpad.component.popup;

import android.view.View;

final class ServiceTokenClickListener implements View.OnClickListener {
	final CustomerServicePopup owner;

	ServiceTokenClickListener(final CustomerServicePopup s) {
		owner = s;
	}

	public final void onClick(final View v) {
		owner.contentFrame.removeAllViews();
		owner.contentFrame
				.addView(owner.buildContent("手机令牌", "dyn_sjlp", ""));
		owner.profileButton.setVisibility(View.GONE);
		owner.tokenButton.setVisibility(View.GONE);
		owner.backButton.setVisibility(View.VISIBLE);
		owner.titleView.setText("手机令牌");
	}
}
