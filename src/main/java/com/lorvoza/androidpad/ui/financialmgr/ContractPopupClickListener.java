/*
 * Creates the business SliderPopup on the first click, passing the view's width and (int)(100 ×
 * fontScale), for example 150 at fontScale 1.5, with ContractPopupItemListener for picks. Every
 * click then toggles the popup at the view.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.component.SliderPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.views.ViewClickCallback;

final class ContractPopupClickListener implements ViewClickCallback {

	final JTLEContractContent activity;
	
	ContractPopupClickListener(JTLEContractContent activity){
		this.activity	= activity;
	}	
	
	@Override
	public void onViewClick(View view) {
		if (activity.businessPopup == null) {
			activity.businessPopup = new SliderPopup(activity, new ContractPopupItemListener(this), activity.businessPages,
					view.getWidth(), (int)(100.0F * SessionState.fontScale ));
		}
		activity.businessPopup.toggle(view);
	}
}
