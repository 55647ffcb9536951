/*
 * Closes the date range screen on cancel without setting any result here, so no dates are returned
 * to the caller.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class DateRangeCancelListener
        implements android.view.View.OnClickListener {

    final DateRangePicker owner;

    DateRangeCancelListener(DateRangePicker dateRangePicker)
    {
        owner = dateRangePicker;
    }

    @Override
    public final void onClick(View view)
    {
        owner.finish();
    }
}
