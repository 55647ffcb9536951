/*
 * Forwards every click to the owning JTLConfirm's submit method.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class ConfirmListener implements View.OnClickListener {

	final JTLConfirm	activity;
	ConfirmListener(JTLConfirm activity){
		this.activity = activity;
	}	
	
	@Override
	public void onClick(View target) {
		activity.submit();
	}
	
}
