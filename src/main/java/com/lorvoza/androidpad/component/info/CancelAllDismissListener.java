/*
 * Negative button of the cancel-all confirmation; it clears the owner's pending flag so the button
 * and row taps work again.
 */
package com.lorvoza.androidpad.component.info;

import android.content.DialogInterface;

final class CancelAllDismissListener implements DialogInterface.OnClickListener {
	
	final CancelAllQuery owner;

	CancelAllDismissListener(CancelAllQuery owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		owner.cancelPending = false;
	}
	
}
