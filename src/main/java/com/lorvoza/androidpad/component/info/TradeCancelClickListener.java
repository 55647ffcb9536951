/*
 * Opens the trade confirmation on the owning TradeCancelQuery when its view is clicked, whatever
 * view was tapped.
 */
package com.lorvoza.androidpad.component.info;

import android.view.View;

final class TradeCancelClickListener implements View.OnClickListener {
	final TradeCancelQuery owner;
	
	TradeCancelClickListener(TradeCancelQuery owner) {
		this.owner = owner;
	}
	
	public final void onClick(View view) {
    	owner.openTradeConfirm();
    }
}
