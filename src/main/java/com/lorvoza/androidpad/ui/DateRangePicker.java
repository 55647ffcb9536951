/*
 * Screen for picking a start and end date as yyyyMMdd text. By default the end is today and the
 * start 30 days earlier; the "start" and "end" extras override them. Each date field opens a
 * DatePickerDialog, and activeField picks which input it edits. onPrepareDialog seeds the picker
 * from that field's text, and updateDateField writes the year, month and day fields back into it.
 */
package com.lorvoza.androidpad.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.utils.ColumnConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateRangePicker extends Activity {

	EditText startDateInput;
	EditText endDateInput;

	private Button confirmButton;
	private Button cancelButton;

	private ImageButton startDateButton;
	private ImageButton endDateButton;
	
	String startDateValue;
	String endDateValue;

	/**
	 * Pads to two digits: 7 gives "07" and 12 stays "12".
	 */
	private static String formatTwoDigits(int srcNo) {

		String resultStr = "";
		if (srcNo >= 10) {
			resultStr = String.valueOf(srcNo);
		} else {
			resultStr = "0" + String.valueOf(srcNo);
		}

		return resultStr;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerListener(this);

	private void initTextSizes() {
		TextView tx = new TextView(this);
	 
		for (int i = 0; i < 3; i++) {
			TextView txt = (TextView) findViewById(ColumnConfig.textViewIds[i]);
			// 22 is divided by the density BasicActivity stored: at 1.5 every label gets 14.67.
			txt.setTextSize(22 / SessionState.fontScale);
		}

		startDateInput.setTextSize(22 / SessionState.fontScale);
		endDateInput.setTextSize(22 / SessionState.fontScale);
	}

	private View.OnClickListener dateClickListener = new DateRangeConfirmListener(this);

	Animation shakeAnimation;

	int year;
	int month;
	int day;
	/**
	 * 0 selects the start input and 1 the end input; updateDateField and onPrepareDialog both go
	 * by it.
	 */
	int activeField = 0;

	protected final void updateDateField() {
		switch (activeField) {
		case 0:
			// month is zero-based, so month 0 and day 5 append "0105" after the year.
			startDateInput.setText(String.valueOf(year)
					+ formatTwoDigits(month + 1) + formatTwoDigits(day));
			break;
		case 1:
			endDateInput.setText(String.valueOf(year)
					+ formatTwoDigits(month + 1) + formatTwoDigits(day));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.datepicker);

		startDateInput = (EditText) findViewById(R.id.StartDate);
		endDateInput = (EditText) findViewById(R.id.EndDate);

		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyyMMdd");

		String todayString = sdf.format(calendar.getTime());

		endDateInput.setText(todayString);

		int sday = calendar.get(Calendar.DATE);

		// Calendar is lenient, so a day below 1 rolls back into earlier months and keeps the
		// result 30 days before today.
		calendar.set(Calendar.DATE, sday - 30);

		String preTodayString = sdf.format(calendar.getTime());

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

		Bundle extras = getIntent().getExtras();

		String s1 = null;
		String s2 = null;

		if (extras != null) {
			s1 = extras.getString("start");
			s2 = extras.getString("end");
		}

		if (s1 != null) {
			startDateInput.setText(s1);
		} else {
			startDateInput.setText(preTodayString);
		}

		if (s2 != null) {
			endDateInput.setText(s2);
		}

		confirmButton = (Button) findViewById(R.id.ConfirmBtn);
		cancelButton = (Button) findViewById(R.id.CancelBtn);

		startDateButton = (ImageButton) findViewById(R.id.StartDateBtn);
		endDateButton = (ImageButton) findViewById(R.id.EndDateBtn);

		startDateButton.setOnClickListener(new StartDateClickListener(this));

		endDateButton.setOnClickListener(new EndDateClickListener(this));

		confirmButton.setOnClickListener(this.dateClickListener);

		cancelButton.setOnClickListener(new DateRangeCancelListener(this));

		this.initTextSizes();

		// Today's year, month and day are the fallback when the active field does not hold 8
		// characters.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Every id gets the same picker; onPrepareDialog sets its date before each show.
		Dialog dialog = new DatePickerDialog(this, this.dateSetListener, year,
				month, day);

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		int year_ = year;
		int month_ = month;
		int day_ = day;
		String dateValue = null;
		switch (this.activeField) {
		case 0:
			dateValue = startDateInput.getText().toString();
			break;
		case 1:
			dateValue = endDateInput.getText().toString();
			break;
		}

		// Only text of exactly 8 characters is parsed, as 4 year, 2 month and 2 day digits. The
		// month drops by 1 to match the picker's zero-based months.
		if (dateValue != null && dateValue.length() == 8) {
			year_ = Integer.valueOf(dateValue.substring(0, 4));
			month_ = Integer.valueOf(dateValue.substring(4, 6)) - 1;
			day_ = Integer.valueOf(dateValue.substring(6, 8));
		}

		((DatePickerDialog) dialog).updateDate(year_, month_, day_);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
