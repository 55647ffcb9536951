/*
 * Runs on the scheduler's executor thread and posts message 0, so refreshAll runs on the Handler's
 * thread.
 */
package com.lorvoza.androidpad.component;

final class RefreshTask implements Runnable
{

	final RefreshScheduler owner;

	RefreshTask(RefreshScheduler refreshscheduler)
	{
		owner = refreshscheduler;
	}

	@Override
	public final void run()
	{
		owner.handler.sendEmptyMessage(0);
	}
}
