/*
 * Sees every touch the popup window receives and passes the window's context to
 * SessionState.scheduleLock. It returns false so the window's own touch handling still runs.
 */
package com.lorvoza.androidpad.component.popup;

import android.view.MotionEvent;
import android.view.View;

import com.lorvoza.androidpad.data.SessionState;

final class OutsideTouchListener implements View.OnTouchListener {
	final TouchDismissPopupWindow window;

	OutsideTouchListener(final TouchDismissPopupWindow w) {
		window = w;
	}

	public final boolean onTouch(final View v, final MotionEvent event) {
		SessionState.scheduleLock(window.context);

		return false;
	}
}
