/*
 * Send button handler: it reads the typed message, builds a request string and asks the manager to
 * load it. It does this only when the message has text and a manager code is set.
 */
package com.lorvoza.androidpad.ui;

import android.util.Log;
import android.view.View;

import com.base.protocol.ResponseParser;
import com.common.crypto.ParamEncoder;
import com.lorvoza.androidpad.data.LocalDb;

final class SendMessageClickListener implements View.OnClickListener {

	final SendMessageToManager manager;

	SendMessageClickListener(SendMessageToManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(View view) {
		String s = manager.messageInput.getText().toString();

		// Blank or whitespace-only input shows dialog 1 instead of sending. With a null or empty
		// manager code, nothing happens.
		if (s.trim().equals("")) {
			manager.showDialog(1);
		} else if (manager.managerCode != null && !manager.managerCode.equals("")) {
			SendMessageToManager target = manager;
			String fmanagerCode = manager.managerCode;
			// The text is turned into bytes by ResponseParser and encoded by ParamEncoder before
			// it becomes the content parameter. The mobile value is read from local setting 18.
			target.requestData = (new StringBuilder(
					"tc_mfuncno=3502&tc_sfuncno=1&name=&too=")).append(fmanagerCode)
					.append("&mobile=")
					.append(LocalDb.getSetting(18))
					.append("&content=")
					.append(ParamEncoder.encode(ResponseParser.toBytes(s))).toString();
			Log.i("message", manager.requestData);
			manager.loadData();
		}
	}
}
