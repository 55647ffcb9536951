/*
 * Cancel-all button handler: it marks a cancel as pending before it shows the owner's dialog, so
 * taps while one is pending do nothing.
 */
package com.lorvoza.androidpad.component.info;

import android.view.View;

final class CancelAllClickListener implements View.OnClickListener {
	
	final CancelAllQuery owner;
	
	CancelAllClickListener(CancelAllQuery owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(View v){
		if(!owner.cancelPending){
			owner.cancelPending = true;
			owner.showCancelAllDialog();
		}
	}
	
}
