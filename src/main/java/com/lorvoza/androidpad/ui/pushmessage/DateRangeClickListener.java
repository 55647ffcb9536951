/*
 * Opens the date range picker seeded with the page's current start and end texts. The page is
 * registered as the activity's page listener first, and its handleActivityResult takes request
 * code 8 to apply the chosen range.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.DateRangePicker;

final class DateRangeClickListener implements View.OnClickListener {

	final MessageHistoryPage page;

	DateRangeClickListener(MessageHistoryPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("start", page.startDateView.getText().toString());
		intent.putExtra("end", page.endDateView.getText().toString());
		intent.setClass(page.context, DateRangePicker.class);
		if (page.context instanceof BasicActivity) {
			((BasicActivity)page.context).setPageListener(page);
		}
		((Activity) page.context).startActivityForResult(intent, 8);
	}

}
