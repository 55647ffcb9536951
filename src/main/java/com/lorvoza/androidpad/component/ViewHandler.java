/*
 * Maps CommunicationView message codes to UI work on the handler's thread: 0 runs loadData, 1
 * shows the spinner, 2 hides it and 5 runs onPostResult; other codes are ignored.
 */
package com.lorvoza.androidpad.component;

import android.os.Handler;
import android.os.Message;

final class ViewHandler extends Handler
{
	final CommunicationView owner;

	ViewHandler(CommunicationView csv)
	{
		super();
		owner = csv;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			owner.loadData();
			break;

		case 1:
			owner.showProgress();
			break;

		case 2:
			owner.hideProgress();
			break;

		case 5:
			owner.onPostResult();
			break;

		case 3:
		case 4:
		default:
			break;
		}
	}
}
