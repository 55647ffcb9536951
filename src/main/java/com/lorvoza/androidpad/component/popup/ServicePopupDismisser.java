package com.lorvoza.androidpad.component.popup;

import android.widget.PopupWindow;

final class ServicePopupDismisser implements Runnable {
	final CustomerServicePopup owner;

	ServicePopupDismisser(final CustomerServicePopup s) {
		owner = s;
	}

	/**
	 * Runs on the scheduler thread and leaves the owner's popup field set; the window is closed
	 * on the UI thread that owns it.
	 */
	public final void run() {
		final PopupWindow window = owner.popup;
		if (window != null) {
			window.getContentView().post(window::dismiss);
		}
	}
}
