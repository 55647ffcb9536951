/*
 * Closes JTLConfirm on click, but only while its submitted flag is still false.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class ConfirmCloseListener implements View.OnClickListener {
	
	final JTLConfirm	activity;
	ConfirmCloseListener(JTLConfirm activity){
		this.activity = activity;
	}	
	
	@Override
	public void onClick(View target) {
		if(!activity.submitted) activity.finish();
	}
}
