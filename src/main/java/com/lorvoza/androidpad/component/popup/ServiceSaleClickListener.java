/*
 * Bound to the profile button: replaces the frame with the sales-center query view, titled from
 * the sale_ctr string. It shows only the back button, so ServiceProfileClickListener can return to
 * the profile.
 */
package com.lorvoza.androidpad.component.popup;

import android.view.View;

import com.lorvoza.androidpad.R;

final class ServiceSaleClickListener implements View.OnClickListener {
	final CustomerServicePopup owner;

	ServiceSaleClickListener(final CustomerServicePopup s) {
		owner = s;
	}

	public final void onClick(final View v) {
		owner.contentFrame.removeAllViews();
		owner.contentFrame.addView(owner.buildContent(owner.context
				.getString(R.string.sale_ctr), "salescenterquery", ""));
		owner.profileButton.setVisibility(View.GONE);
		owner.tokenButton.setVisibility(View.GONE);
		owner.backButton.setVisibility(View.VISIBLE);
		owner.titleView.setText(owner.context
				.getString(R.string.sale_ctr));
	}
}
