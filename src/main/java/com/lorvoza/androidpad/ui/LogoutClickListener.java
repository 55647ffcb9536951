/*
 * Logout button on the lock screen. It broadcasts the com.lorvoza.broadcast.finish action, clears
 * the session through SessionState.logout, and then finishes the LockScreen itself.
 */
package com.lorvoza.androidpad.ui;

import android.content.Intent;
import android.view.View;

import com.lorvoza.androidpad.data.SessionState;

final class LogoutClickListener implements View.OnClickListener {
	final LockScreen screen;

	LogoutClickListener(LockScreen paramLockScreen) {
		this.screen = paramLockScreen;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent = new Intent("com.lorvoza.broadcast.finish");
		this.screen.sendBroadcast(localIntent);
		SessionState.logout();
		this.screen.finish();
	}
}
