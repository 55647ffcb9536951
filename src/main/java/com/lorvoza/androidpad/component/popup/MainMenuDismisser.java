package com.lorvoza.androidpad.component.popup;

final class MainMenuDismisser implements Runnable {
	final MainMenuPopup owner;

	MainMenuDismisser(final MainMenuPopup m) {
		owner = m;
	}

	public final void run() {
		// Runs on the scheduler thread 8 seconds after the menu opens.
		if (owner.popup != null) {
			owner.popup.dismiss();
		}
	}
}
