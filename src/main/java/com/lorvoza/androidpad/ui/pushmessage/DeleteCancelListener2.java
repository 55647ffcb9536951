/*
 * Handles the cancel button of the delete confirmation dialog by doing nothing. The message is
 * kept, and the dialog closes as any AlertDialog button does.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.DialogInterface;

/**
 * 削除キャンセル監視者
 */
final class DeleteCancelListener2 implements
		DialogInterface.OnClickListener {
	final PushMessageDetailView owner;

	DeleteCancelListener2(PushMessageDetailView view) {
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
		// do nothing
	}

}
