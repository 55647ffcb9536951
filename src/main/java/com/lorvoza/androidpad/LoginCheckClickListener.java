/*
 * Handles a tap on the account icon. If the session has no funds, it opens the buy/sell screen
 * with -1 and an empty string. Otherwise it toggles the info popup anchored at tradingIcon.
 */
package com.lorvoza.androidpad;

import android.view.View;

import com.lorvoza.androidpad.component.popup.InfoPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicActivity;

final class LoginCheckClickListener implements View.OnClickListener {
	
	final MainFrame activity;
	
	LoginCheckClickListener(MainFrame mainFrame){
		this.activity = mainFrame;
	}
	
	@Override
	public final void onClick(final View v) {
		// process showing of account popup window
		v.setEnabled(false);
		if (!SessionState.hasFunds()) {
			BasicActivity.startBuySell(activity, -1, "");
		} else {
			InfoPopup.getInstance().toggle(activity, activity.tradingIcon);
		}
		v.setEnabled(true);
	}
}
