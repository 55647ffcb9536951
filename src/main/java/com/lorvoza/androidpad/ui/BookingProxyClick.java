/*
 * Forwards a click to the booking's sales spinner, which opens its choices as if the spinner were
 * tapped directly.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class BookingProxyClick implements View.OnClickListener {
	private final OpenAccountBooking booking;

	BookingProxyClick(OpenAccountBooking openAccountBooking) {
		booking = openAccountBooking;
	}

	@Override
	public void onClick(final View v) {
		booking.salesSpinner.performClick();
	}
}
