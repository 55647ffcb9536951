/*
 * Confirm-button handler for the success dialog that DynCodeApplyPage.onCreateDialog builds;
 * pressing it calls MainFrame.refreshQuotes.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.content.Context;
import android.content.DialogInterface;

import com.lorvoza.androidpad.MainFrame;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final DynCodeApplyPage page;

	ConfirmDialogListener(DynCodeApplyPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Context context = page.context;
		MainFrame.refreshQuotes();
	}
}
