/*
 * Click handler for the apply page's cell image: it reports an action to page.listener with
 * applyTokenTitle, "dyn_sjlp" and an empty string, then shows the customer service popup's back
 * button.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.view.View;

import com.lorvoza.androidpad.component.popup.CustomerServicePopup;

final class CellImageClickListener implements View.OnClickListener {
	final DynCodeApplyPage page;

	CellImageClickListener(DynCodeApplyPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		page.listener.onAction(DynCodeApplyPage.applyTokenTitle, "dyn_sjlp", "");
		CustomerServicePopup.getInstance().showBackButton();
	}
}
