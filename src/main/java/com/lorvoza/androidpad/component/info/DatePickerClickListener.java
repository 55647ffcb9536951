/*
 * Opens the DateRangePicker activity when the date button is tapped and arranges for its result to
 * come back to the owning DateRangeQuery.
 */
package com.lorvoza.androidpad.component.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvoza.androidpad.component.ActivityResultListener;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.DateRangePicker;

final class DatePickerClickListener implements View.OnClickListener {
	private final Context context;
	
	final DateRangeQuery owner;
	
	DatePickerClickListener(DateRangeQuery owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(context, DateRangePicker.class);
        // Registering the owner as the page listener lets the picker's result, returned under
        // request code 8, reach DateRangeQuery.handleActivityResult; the cast needs owner to be an
        // ActivityResultListener.
        if (context instanceof BasicActivity) {
			((BasicActivity) context).setPageListener((ActivityResultListener) owner);
		}
		((Activity)context).startActivityForResult(intent, 8);
    }
}
