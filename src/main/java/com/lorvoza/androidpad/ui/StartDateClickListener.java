/*
 * Opens the shared date dialog with id 0 for the start date. activeField 0 tells the owner which
 * input gets the picked date.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class StartDateClickListener
        implements android.view.View.OnClickListener {

    final DateRangePicker owner;

    StartDateClickListener(DateRangePicker dateRangePicker)
    {
        owner = dateRangePicker;
    }

    @Override
    public final void onClick(View view)
    {
        owner.activeField = 0;
        owner.showDialog(0);
        owner.startDateInput.requestFocus();
    }
}
