/*
 * Validates the two typed dates on the range screen and, when both are numeric and in order,
 * returns them to the caller with result code 8 and the extras startDate and endDate.
 */
package com.lorvoza.androidpad.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorvoza.androidpad.utils.StringUtils;

final class DateRangeConfirmListener
        implements android.view.View.OnClickListener {

    final DateRangePicker owner;

    DateRangeConfirmListener(DateRangePicker dateRangePicker)
    {
        owner = dateRangePicker;
    }

    @Override
    public final void onClick(View view)
    {
        owner.startDateValue = owner.startDateInput.getText().toString();
        owner.endDateValue = owner.endDateInput.getText().toString();
        // The fields are checked in turn, start first. A failing field gets a short toast, focus
        // and the shake animation, and the method stops there.
        if(owner.startDateValue == null  || ! StringUtils.isNumeric(owner.startDateValue))
        {
            Toast.makeText(owner, "\u5F00\u59CB\u65E5\u671F\u4E0D\u6B63\u786E\uFF01", Toast.LENGTH_SHORT).show();
            owner.startDateInput.requestFocus();
            owner.startDateInput.startAnimation(owner.shakeAnimation);
            return;
        }
        if(owner.endDateValue == null  || ! StringUtils.isNumeric(owner.endDateValue))
        {
            Toast.makeText(owner, "\u7ED3\u675F\u65E5\u671F\u4E0D\u6B63\u786E\uFF01", Toast.LENGTH_SHORT).show();
            owner.endDateInput.requestFocus();
            owner.endDateInput.startAnimation(owner.shakeAnimation);
            return;
        }
        // The texts are compared as whole integers, so a start of "5" with an end of "3" is
        // rejected while equal values pass. A numeric text too large for an int makes
        // Integer.valueOf throw NumberFormatException.
        if(Integer.valueOf(owner.startDateValue).intValue() > Integer.valueOf(owner.endDateValue).intValue())
        {
            Toast.makeText(owner, "\u7ED3\u675F\u65E5\u671F\u65E9\u4E8E\u5F00\u59CB\u65E5\u671F\uFF01", Toast.LENGTH_SHORT).show();
            owner.endDateInput.requestFocus();
            owner.endDateInput.startAnimation(owner.shakeAnimation);
        } else
        {
            Intent intent = new Intent();
            // The extras are read again from the inputs, so they match the text that was just
            // validated.
            intent.putExtra("startDate", owner.startDateInput.getText().toString());
            intent.putExtra("endDate", owner.endDateInput.getText().toString());
            owner.setResult(8, intent);
            owner.finish();
            return;
        }
    }
}
