/*
 * Click handler that passes every click straight to the booking's submitBooking and keeps no state
 * besides that reference.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class BookingSubmitClick implements View.OnClickListener {
	private final OpenAccountBooking booking;

	BookingSubmitClick(OpenAccountBooking openAccountBooking) {
		booking = openAccountBooking;
	}

	@Override
	public void onClick(final View v) {
		booking.submitBooking();
	}
}
