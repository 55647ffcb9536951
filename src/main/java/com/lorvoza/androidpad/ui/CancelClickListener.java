package com.lorvoza.androidpad.ui;

import android.view.View;

/**
 * Cancel button of the account list: closes the list without a result.
 */
final class CancelClickListener implements View.OnClickListener {
	final AccountList accountList;

	CancelClickListener(AccountList accountList) {
		this.accountList = accountList;
	}

	@Override
	public final void onClick(View v) {
		accountList.finish();
	}
}
