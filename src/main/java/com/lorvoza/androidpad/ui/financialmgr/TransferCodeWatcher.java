/*
 * Starts a target-fund lookup on FundTransferPage when the caret in its target code field reaches
 * position six, switching the page to mode 6 first so the request asks for that fund rather than
 * the held-fund list.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.text.Editable;
import android.text.TextWatcher;

final class TransferCodeWatcher implements TextWatcher {
	final FundTransferPage page;

	TransferCodeWatcher(FundTransferPage page) {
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
		if (page.fundCodeInText.getSelectionEnd() == 6) {
			page.mode = 6;
			page.startLoading();
		}
	}
}
