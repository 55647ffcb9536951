/*
 * Forwards every alarm broadcast it receives to PushConnection.onAlarm and ignores the context and
 * intent.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PushConnection.onAlarm();
	}

}
