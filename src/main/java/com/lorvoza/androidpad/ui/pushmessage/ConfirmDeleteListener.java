/*
 * Carries out a confirmed group deletion, then refreshes the main screen and hides its message
 * popup. Which delete runs depends on two values: SessionState.selectedIndex, which the adapter's
 * onClick sets to its listMode just before the dialog opens, and the adapter's listType.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.DialogInterface;
import android.util.Log;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.data.SessionState;

import java.util.Map;

final class ConfirmDeleteListener implements
		android.content.DialogInterface.OnClickListener {

	final MessageListAdapter adapter;

	ConfirmDeleteListener(MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// Any mode other than 0 or 1 deletes nothing but still refreshes; a thrown exception
			// is only logged and also skips the refresh.
			if (SessionState.selectedIndex == 0) {
				if (adapter.listType == 1) {
					SessionState
							.getPreferences()
							.deleteMessagesByDate(
									(String) ((Map) adapter.groups
											.get(adapter.clickedGroupPos))
											.get("send_time"));
				} else if (adapter.listType == 0) {
					SessionState
							.getPreferences()
							.deleteMessagesBySender(
									(String) ((Map) adapter.groups
											.get(adapter.clickedGroupPos))
											.get("sender_code"));
				} else if (adapter.listType == 2) {
					adapter.deleteGroupMessages();
				}

			} else if (SessionState.selectedIndex == 1) {
				adapter.deleteGroupMessages();
			}
			((MainFrame) adapter.context).refreshMessages();
			((MainFrame) adapter.context).hideMsgPopup();
		} catch (Exception e) {
			Log.i("exception", "delGroupMsgError");
		}
	}

}
