/*
 * Receives the SMS_RECEIVED broadcast registered in MainFrame.onCreate and asks the activity to
 * refresh its push messages and unread count.
 */
package com.lorvoza.androidpad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmsReceiver extends BroadcastReceiver {
	
	final MainFrame activity;
	
	SmsReceiver(MainFrame mainFrame){
		this.activity = mainFrame;
	}
	
	@Override
    public final void onReceive(final Context context, final Intent intent) {
        activity.refreshMessages();
    }
}
