/*
 * Runs Panel animation steps on the handler's thread: message 0 calls prepareAnimation and message
 * 1 calls finishAnimation; other codes are ignored.
 */
package com.lorvoza.androidpad.component;

import android.os.Handler;
import android.os.Message;

final class PanelHandler extends Handler
{

	final Panel panel;

	PanelHandler(Panel panel1)
	{
		super();
		panel = panel1;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			panel.prepareAnimation();
			break;

		case 1:
			panel.finishAnimation();
			break;

		default:
			break;
		}
	}
}
