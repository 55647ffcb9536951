/*
 * Forwards every click to the owning JTLChangeStateConfirm's submit method.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class ChangeStateConfirmListener implements View.OnClickListener {

	final JTLChangeStateConfirm	activity;
	ChangeStateConfirmListener(JTLChangeStateConfirm activity){
		this.activity = activity;
	}	
	
	@Override
	public void onClick(View target) {
		activity.submit();
	}
	
}
