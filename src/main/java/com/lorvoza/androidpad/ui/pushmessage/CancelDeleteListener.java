/*
 * Handles the Cancel button of the delete-group confirmation dialog; its empty onClick deletes
 * nothing, so only the dialog closes.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.DialogInterface;

final class CancelDeleteListener implements
		android.content.DialogInterface.OnClickListener {

	final MessageListAdapter adapter;

	CancelDeleteListener(MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
