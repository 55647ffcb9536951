/*
 * Close handler for the booking screen: it hides the soft keyboard from the focused window, then
 * finishes the activity.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

/**
 * 退出电子开户
 */
final class BookingCloseClick implements View.OnClickListener {
	private final OpenAccountBooking booking;

	BookingCloseClick(OpenAccountBooking openAccountBooking) {
		booking = openAccountBooking;
	}

	@Override
	public void onClick(final View v) {
		// getCurrentFocus returns null when nothing has focus; the exception is swallowed, so
		// finish still runs.
		try {
			booking.inputMethodManager.hideSoftInputFromWindow(booking.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception ex) {
		}
		booking.finish();
	}

}
