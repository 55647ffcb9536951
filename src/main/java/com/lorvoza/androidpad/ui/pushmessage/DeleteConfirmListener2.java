/*
 * Handles the confirm button of the delete dialog. It deletes the shown message, tells the
 * callback that the data changed, then hides the popup.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.DialogInterface;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.data.SessionState;

/**
 * 削除確認監視者
 */
final class DeleteConfirmListener2 implements
		DialogInterface.OnClickListener {
	final PushMessageDetailView owner;

	DeleteConfirmListener2(PushMessageDetailView view) {
		owner = view;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content.
	 * DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Uses the numeric msgId set by loadMessage, not the string id read from the record.
		SessionState.getPreferences().deleteMessage(owner.msgId);
		owner.callback4.onDataChanged();
		((MainFrame) owner.context).hideMsgPopup();
	}
}
