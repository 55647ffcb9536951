/*
 * Forwards transfer-button clicks to BankTransferView.submitTransfer, clearing canSubmit first so
 * repeated clicks start no second submission.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class BankTransferClickListener implements View.OnClickListener {
	final BankTransferView bankview;

	BankTransferClickListener(BankTransferView view) {
		bankview = view;
	}

	@Override
	public final void onClick(View view) {
		if (bankview.canSubmit) {
			bankview.canSubmit = false;
			bankview.submitTransfer();
		}
	}
}
