package com.lorvoza.androidpad.ui;

import android.telephony.SmsManager;

import com.lorvoza.androidpad.util.AppHelper;

/**
 * Sends the registration SMS, the SMS content followed by the rand series, to the registration
 * number. It runs on its own thread; a failure leaves the status dialog polling as before.
 */
final class SmsSender implements Runnable {
	private final AutoRegister register;

	SmsSender(AutoRegister autoRegister) {
		register = autoRegister;
	}

	@Override
	public void run() {
		try {
			SmsManager.getDefault().sendTextMessage("5550123", null,
					AppHelper.loadSmsContent(register) + register.randSeries, null, null);
		} catch (Exception e) {
		}
	}
}
