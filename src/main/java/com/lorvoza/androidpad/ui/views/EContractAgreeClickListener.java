/*
 * Click handler that forwards every click to the agree view's callback, passing the agree view's
 * scroll view rather than the clicked view; without a callback it does nothing.
 */
package com.lorvoza.androidpad.ui.views;

import android.view.View;

final class EContractAgreeClickListener implements View.OnClickListener {
	final EContractAgreeView agreeView;

	EContractAgreeClickListener(EContractAgreeView agreeView) {
		this.agreeView = agreeView;
	}

	public final void onClick(View v) {
		if (this.agreeView.listener != null)
			this.agreeView.listener.onViewClick(this.agreeView.scrollView);
	}
}
