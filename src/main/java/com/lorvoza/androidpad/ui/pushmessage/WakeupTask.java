/*
 * Timer task that wakes threads waiting on PushConnection: lock when the owner's sleepTime is
 * negative, otherwise monitor; exceptions are swallowed.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import java.util.TimerTask;

/**
 * 定时唤醒在PushConnection的锁上等待的线程
 */
final class WakeupTask extends TimerTask {
	final PushConnection owner;
	@Override
	public final void run() {
		try {
			if (owner.sleepTime < 0) {
				synchronized (PushConnection.lock) {
					PushConnection.lock.notifyAll();
				}
			}else {
				synchronized (PushConnection.monitor) {
					PushConnection.monitor.notifyAll();
				}
			}
		} catch (Exception e) {
		}
	}
	private WakeupTask(PushConnection connection) {
		super();
		owner = connection;
	}
	
	/**
	 * The byte argument is ignored; it only selects this constructor.
	 */
	WakeupTask(PushConnection connection, byte b) {
		this(connection);
	}
}
