/*
 * Copies the date chosen in the picker dialog into the owner's year, month and day fields, then
 * has the owner refresh its date field.
 */
package com.lorvoza.androidpad.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DatePickerListener
        implements DatePickerDialog.OnDateSetListener {

    final DateRangePicker owner;

    DatePickerListener(DateRangePicker dateRangePicker)
    {
        owner = dateRangePicker;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int year, int month, int day)
    {
        owner.year = year;
        // month is zero-based, as DatePicker delivers it.
        owner.month = month;
        owner.day = day;
        owner.updateDateField();
    }
}
