/*
 * Click handler that calls selectGroupType on the booking only when accountType is not already 1.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class BookingStepClick implements View.OnClickListener {
	private final OpenAccountBooking booking;

	BookingStepClick(OpenAccountBooking openAccountBooking) {
		booking = openAccountBooking;
	}

	@Override
	public void onClick(final View v) {
		if (booking.accountType != 1) {
			booking.selectGroupType();
		}
	}

}
