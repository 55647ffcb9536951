/*
 * Shows the main menu popup over the activity's rootFrame when the NaviBtn layout is tapped;
 * onCreate attaches this listener.
 */
package com.lorvoza.androidpad;

import android.view.View;

import com.lorvoza.androidpad.component.popup.MainMenuPopup;

final class NaviButtonClickListener implements View.OnClickListener {
	
	final MainFrame activity;
	
	NaviButtonClickListener(MainFrame mainFrame){
		this.activity = mainFrame;
	}
	
	@Override
	public final void onClick(final View v) {
		MainMenuPopup.getInstance().show(activity, activity.rootFrame);
		
	}
}
