package com.lorvoza.androidpad.component.popup;

final class MainMenuDismisser implements Runnable {
	final MainMenuPopup owner;

	MainMenuDismisser(final MainMenuPopup m) {
		owner = m;
	}

	public final void run() {
		// Runs on the scheduler thread 8 seconds after the menu opens; the window is closed on
		// the UI thread that owns it.
		if (owner.popup != null) {
			owner.popup.getContentView().post(owner::dismiss);
		}
	}
}
