/*
 * For message 0, which RefreshTask posts, runs RefreshScheduler.refreshAll on this handler's
 * thread; other codes are ignored.
 */
package com.lorvoza.androidpad.component;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler
{
	final RefreshScheduler owner;

	RefreshHandler(RefreshScheduler refreshscheduler)
	{
		super();
		owner = refreshscheduler;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			RefreshScheduler.refreshAll();
			break;

		default:
			break;
		}
	}
}
