package com.lorvoza.androidpad.component.popup;

final class ServicePopupDismisser implements Runnable {
	final CustomerServicePopup owner;

	ServicePopupDismisser(final CustomerServicePopup s) {
		owner = s;
	}

	/**
	 * Runs on the scheduler thread and leaves the owner's popup field set.
	 */
	public final void run() {
		if (owner.popup != null) {
			owner.popup.dismiss();
		}
	}
}
