/*
 * Click handler that resets the booking form only when accountType is not already 0, so clicking
 * again on that type changes nothing.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class BookingPrimaryClick implements View.OnClickListener {
	private final OpenAccountBooking booking;

	BookingPrimaryClick(OpenAccountBooking openAccountBooking) {
		booking = openAccountBooking;
	}

	@Override
	public void onClick(final View v) {
		if (booking.accountType != 0) {
			booking.resetForm();
		}
	}
}
