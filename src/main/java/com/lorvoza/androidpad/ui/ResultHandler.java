package com.lorvoza.androidpad.ui;

import android.os.Handler;

/**
 * BasicActivity's timeoutHandler, on the thread that built the activity. Nothing posts to it.
 */
final class ResultHandler extends Handler {
	final BasicActivity activity;

	ResultHandler(BasicActivity basicActivity) {
		activity = basicActivity;
	}
}
