/*
 * Posted by refreshMessages to update the unread count label; any exception is caught and only
 * logged.
 */
package com.lorvoza.androidpad;

import android.util.Log;

final class UnreadCountRunnable implements Runnable {
	
	final MainFrame activity;
	
	UnreadCountRunnable(MainFrame mainFrame){
		this.activity = mainFrame;
	}
	
	@Override
	public final void run() {
		try {
			activity.updateUnreadCount();
		} catch (final Exception e) {
			Log.i("exception", "exception in setHandlerDrawable");
		}
	}
}
