/*
 * Opens the customer service popup over the activity's rootFrame when custServIcon is tapped;
 * onCreate attaches this listener.
 */
package com.lorvoza.androidpad;

import android.view.View;

import com.lorvoza.androidpad.component.popup.CustomerServicePopup;

final class HeaderButtonClickListener implements View.OnClickListener {
	
	final MainFrame activity;
	
	HeaderButtonClickListener(MainFrame mainFrame){
		this.activity = mainFrame;
	}
	
	@Override
	public final void onClick(final View v) {
		CustomerServicePopup.getInstance().show(activity, activity.rootFrame);
	}

}
