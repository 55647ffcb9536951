/*
 * Button handler of the no-records dialog; it does nothing, because the AlertDialog closes on the
 * press without help.
 */
package com.lorvoza.androidpad.component.info;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
	
	final CancelAllQuery owner;
	
	EmptyDialogListener(CancelAllQuery owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){}
	
}
