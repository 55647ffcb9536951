/*
 * Auto-refresh step for one CommunicationView: it posts message 1 to show the spinner, then sends
 * the request from the executor thread.
 */
package com.lorvoza.androidpad.component;

final class RefreshRunnable implements Runnable
{

	final CommunicationView owner;

	RefreshRunnable(CommunicationView communicationview)
	{
		owner = communicationview;
	}

	@Override
	public final void run()
	{
		owner.uiHandler.sendEmptyMessage(1);
		owner.sendRequest();
	}
}
