/*
 * Handles the cancel button of a margin form: it closes the hosting screen, but only when that
 * screen is a PopupActivity.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.ui.PopupActivity;

final class CancelClickListener2 implements View.OnClickListener {
	final MarginTradeBase outerView;
	
	CancelClickListener2(MarginTradeBase view) {outerView = view;}
	
	public final void onClick(final View v) {
		if (outerView.context instanceof PopupActivity) {
			((PopupActivity) outerView.context).finish();
		}
	}
}
