/*
 * Runs on the handler's thread. It writes the reply text into page message.what of the popup when
 * that index exists and the page holds exactly one TextView. It then passes the page list back to
 * the adapter so the pager redraws, even when no page changed.
 */
package com.lorvoza.androidpad.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.TextView;

final class MessagePopupHandler extends Handler {
	private final MessagePopup popup;

	MessagePopupHandler(MessagePopup messagePopup) {
		popup = messagePopup;
	}

	@Override
	public void handleMessage(Message message) {
		String text = (String) message.obj;
		int id = message.what;
		if (id >= 0 && id < popup.pages.size()) {
			ScrollView page = (ScrollView) popup.pages.get(id);
			if (page.getChildCount() == 1) {
				TextView textView = (TextView) page.getChildAt(0);
				textView.setText(text);
			}
		}
		popup.adapter.setPages(popup.pages);
		popup.adapter.notifyDataSetChanged();
	}

}
