/*
 * Opens the shared date dialog with id 0 for the end date. activeField 1 marks the end input as
 * the one that gets the picked date, and StartDateClickListener sets 0.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class EndDateClickListener
        implements android.view.View.OnClickListener {

    final DateRangePicker owner;

    EndDateClickListener(DateRangePicker dateRangePicker)
    {
        owner = dateRangePicker;
    }

    @Override
    public final void onClick(View view)
    {
        owner.activeField = 1;
        owner.showDialog(0);
        owner.endDateInput.requestFocus();
    }
}
