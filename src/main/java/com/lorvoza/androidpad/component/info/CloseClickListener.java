/*
 * Dismisses the shared DropDownPopup instance when the news radar's close image is tapped,
 * whatever view sent the click.
 */
package com.lorvoza.androidpad.component.info;

import android.view.View;

import com.lorvoza.androidpad.component.popup.DropDownPopup;

final class CloseClickListener implements View.OnClickListener {
	
	final NewsRadarView owner;
	
	CloseClickListener(NewsRadarView owner) {
		this.owner = owner;
	}
	
	public final void onClick(View view) {
		DropDownPopup.getInstance().dismiss();
	}
}
