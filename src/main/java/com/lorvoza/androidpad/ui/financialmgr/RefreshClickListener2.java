/*
 * Reloads ProductInfoView on click by calling its startLoading again.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class RefreshClickListener2 implements android.view.View.OnClickListener {
	final ProductInfoView view;
	
	RefreshClickListener2(ProductInfoView view){
		this.view = view;
	}

	public final void onClick(View v) {
		view.startLoading();			
	}
}
