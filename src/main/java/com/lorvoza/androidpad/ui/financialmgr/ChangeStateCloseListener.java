/*
 * Closes JTLChangeStateConfirm on click, but only while its submitted flag is still false.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class ChangeStateCloseListener implements View.OnClickListener {
	
	final JTLChangeStateConfirm	activity;
	ChangeStateCloseListener(JTLChangeStateConfirm activity){
		this.activity = activity;
	}	
	
	@Override
	public void onClick(View target) {
		if(!activity.submitted) activity.finish();
	}
}
