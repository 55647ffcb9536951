/*
 * Forwards messages whose what is 100 or more to the owner's handleMessageResult with 100
 * subtracted, so 103 becomes 3. This happens only while ColumnConfig.loaded is false.
 */
package com.lorvoza.androidpad.component;

import android.os.Handler;
import android.os.Message;

import com.lorvoza.androidpad.utils.ColumnConfig;

final class ResponseHandler extends Handler
{

	final CommunicationView owner;

	ResponseHandler(CommunicationView commDynamicInfoView)
	{
		super();
		owner = commDynamicInfoView;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (!ColumnConfig.loaded)
		{
			int handleMsg = msg.what;
			if (handleMsg >= 100)
			{
				owner.handleMessageResult(handleMsg - 100, msg.obj);

			}
			super.handleMessage(msg);
		}

	}
}
