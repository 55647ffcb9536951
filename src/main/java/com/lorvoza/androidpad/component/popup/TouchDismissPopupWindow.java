/*
 * A PopupWindow that keeps the caller's context for OutsideTouchListener, which is installed as
 * its touch interceptor so each touch on the window is reported to SessionState.scheduleLock.
 */
package com.lorvoza.androidpad.component.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Customized popupWindow: touches are reported to the session state
 * 
 */
public final class TouchDismissPopupWindow extends PopupWindow {
	Context context;

	public TouchDismissPopupWindow(final Context ctx, final View v,
			final int width, final int height) {
		super(v, width, height);
		context = ctx;

		setTouchInterceptor(new OutsideTouchListener(this));
	}
}
