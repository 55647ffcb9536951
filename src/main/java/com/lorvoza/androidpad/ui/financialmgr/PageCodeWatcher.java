/*
 * Watches a code field on FundOpenPanel and starts that panel's query whenever the text becomes
 * exactly six characters long; the other two callbacks do nothing.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.text.Editable;
import android.text.TextWatcher;

final class PageCodeWatcher implements TextWatcher {
	final FundOpenPanel page;

	PageCodeWatcher(FundOpenPanel page) {
		this.page = page;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before,
			int count) {
		if (text.length() == 6) {
			page.startLoading();
		}
	}
}
