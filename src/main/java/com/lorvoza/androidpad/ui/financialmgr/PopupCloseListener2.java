/*
 * Cancel-button handler for SubscribeNewStockPanel. It finishes the context, which must be a
 * PopupActivity or the cast throws. The panel reference is stored but not used in onClick.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;

import com.lorvoza.androidpad.ui.PopupActivity;

final class PopupCloseListener2 implements View.OnClickListener{
	
	final SubscribeNewStockPanel panel;
	private final Context context;
	
	PopupCloseListener2(SubscribeNewStockPanel panel, Context context){
		this.panel = panel;
		this.context = context;
	}
	
	public final void onClick(View v){
		((PopupActivity)context).finish();
	}

}
