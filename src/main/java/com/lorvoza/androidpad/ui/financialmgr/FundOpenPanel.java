/*
 * Form panel for setting up a recurring fund purchase from a fund code, an amount, a date range, a
 * pay period and a working-day or day-of-month option. A typed code leads to a request built by
 * getRequestData; handleResponse splits the reply into a fund record and an availability record,
 * and onResponseData fills in name, net value and available funds. Dates default to today and
 * seven days later and are replaced through DateRangePicker, whose result comes back in
 * handleActivityResult.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.DateRangePicker;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 基金定投开通面板
 */
public class FundOpenPanel extends CommunicationView {
	protected static final int[] payModes = { 1, 2};
	protected boolean refreshing = true;
	protected FrameLayout headerFrame2;
	protected CustEditText fundCodeText;
	protected TextView fundNameText;
	protected TextView netValueText;
	protected TextView avalFundText;
	protected CustEditText moneyText;
	protected TextView startDateView;
	protected TextView endDateView;
	protected DropDownTextView payPeriodText;
	protected DropDownTextView workingDatesText;
	protected DropDownTextView thirdDropDownText;
	protected String taCode;
	/**
	 * Available funds from the second response record; it keeps its previous value when that
	 * record has no row.
	 */
	protected String fundAvailable;
	/**
	 * Day-of-month labels 1 to 28 built in the constructor, offered by setDateOptionMode in mode
	 * 1.
	 */
	protected List dayOptions;
	protected String startDate;
	protected String endDate;
	protected int selectedIndex;

	public FundOpenPanel(Context context, PageIntent pageIntent) {
		super(context, R.layout.auto_fund_open, pageIntent);
		setSecure(true);
		disableAutoRequest();
		this.headerFrame2 = ((FrameLayout) findView(R.id.HeaderFrame));
		this.fundCodeText = ((CustEditText) findView(R.id.FundCodeText));
		this.fundNameText = ((TextView) findView(R.id.FundNameText));
		this.netValueText = ((TextView) findView(R.id.NetValueText));
		this.avalFundText = ((TextView) findView(R.id.AvalFundText));
		this.moneyText = ((CustEditText) findView(R.id.Money_Text));
		this.startDateView = ((TextView) findView(R.id.StartDate));
		this.endDateView = ((TextView) findView(R.id.EndDate));
		this.payPeriodText = ((DropDownTextView) findView(R.id.DropDownText01));
		this.workingDatesText = ((DropDownTextView) findView(R.id.DropDownText02));
		this.thirdDropDownText = ((DropDownTextView) findView(R.id.DropDownText03));

		this.payPeriodText.setOptions(StringUtils.toList(context
				.getResources().getStringArray(R.array.pay_period)));
		this.workingDatesText.setOptions(StringUtils.toList(context
				.getResources().getStringArray(R.array.working_dates)));

		// 268435456 is EditorInfo.IME_FLAG_NO_EXTRACT_UI, which keeps the keyboard from switching
		// to a full-screen extract editor in landscape.
		this.fundCodeText.setImeOptions(268435456);
		this.moneyText.setImeOptions(268435456);
		this.fundCodeText.setAnchorView(this.rootView);
		this.moneyText.setAnchorView(this.rootView);

		View titleView = StringUtils.createTitleView(context,
				pageIntent.group, 32, 0.0F);
		this.headerFrame2.addView(titleView);

		View queryHeader = LayoutInflater.from(context).inflate(
				R.layout.common_query_header, null);
		Button confirmButton = (Button) queryHeader.findViewById(R.id.RightBtn);
		// 0 is View.VISIBLE; the header's right button serves as the confirm button, its text size
		// divided by the session font scale.
		confirmButton.setVisibility(0);
		confirmButton.setTextSize(14.0F / SessionState.fontScale);
		confirmButton.setText(context.getString(R.string.btn_Confirm));
		this.headerFrame2.addView(queryHeader);

		// 默认显示当前日期
		Calendar calendar = Calendar.getInstance();
		// Dates are kept as eight-digit yyyyMMdd strings, the same form shown in both date views.
		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern("yyyyMMdd");
		this.startDate = dateFormat
				.format(calendar.getTime());
		this.startDateView.setText(this.startDate);

		// 默认显示一周后的日期
		calendar.set(5, 7 + calendar.get(5));
		this.endDate = dateFormat.format(calendar.getTime());
		this.endDateView.setText(this.endDate);

		applyTextSizes();
		this.dayOptions = new ArrayList();
		for (int i = 1; i <= 28; ++i) {
			this.dayOptions.add(String.valueOf(String.valueOf(i)) + "日");
		}

		this.fundCodeText.addTextChangedListener(new PageCodeWatcher(this));
		this.startDateView.setOnClickListener(new TransferClickListener(this));
		this.endDateView.setOnClickListener(new OwnerClickListener(this));
		confirmButton.setOnClickListener(new RefreshClickListener(this));
		this.payPeriodText.setSelectionListener(new PageSelectListener(this));
	}

	// 打开日期区间选择界面
	static void openTransfer(FundOpenPanel panel) {
		Intent intent = new Intent();
		if (panel.startDate != null && panel.endDate != null) {
			intent.putExtra("start", panel.startDate);
			intent.putExtra("end", panel.endDate);
		}
		intent.setClass(panel.context, DateRangePicker.class);
		if (panel.context instanceof BasicActivity) {
			((BasicActivity) panel.context).setPageListener(panel);
		}
		((Activity) panel.context).startActivityForResult(intent, 8);
	}

	/**
	 * Applies titleTextSize to the first nine label ids in ColumnConfig.textViewIds and
	 * headerTextSize to every date, fund and input field.
	 */
	private void applyTextSizes() {
		TextView textView = new TextView(this.context);
		for (int i = 0; i < 9; ++i) {
			textView = (TextView) findView(ColumnConfig.textViewIds[i]);
			textView.setTextSize(this.titleTextSize);
		}
		this.startDateView.setTextSize(this.headerTextSize);
		this.endDateView.setTextSize(this.headerTextSize);
		this.fundNameText.setTextSize(this.headerTextSize);
		this.netValueText.setTextSize(this.headerTextSize);
		this.avalFundText.setTextSize(this.headerTextSize);
		this.fundCodeText.setTextSize(this.headerTextSize);
		this.moneyText.setTextSize(this.headerTextSize);
		this.payPeriodText.setTextSize(this.headerTextSize);
		this.workingDatesText.setTextSize(this.headerTextSize);
	}

	@Override
	public Object getRequestData() {
		// The shared fund record is rewound when another page left it past its last row, so a
		// real row is read for this request.
		ResponseData record = SessionState.getFundRecords();
		if (record.isAfterLast()) {
			record.moveToFirst();
		}
		// With code 000001 typed, the request reads TC_MFUNCNO=100&TC_SFUNCNO=24&ofcode=000001&,
		// then the common session parameters, then &fundid= and the fund id of the current record
		// row.
		String query = "&fundid=" + record.getString("fundid");
		String request = "TC_MFUNCNO=100&TC_SFUNCNO=24&ofcode="
				+ this.fundCodeText.getText() + "&" + SessionState.commonParams
				+ query;
		return request;
	}

	/**
	 * Mode 0 offers the working-dates array and mode 1 the 28 day labels; any other mode keeps the
	 * current options, and the first option is selected in every case.
	 */
	protected final void setDateOptionMode(int mode) {
		if (mode == 0) {
			this.workingDatesText
					.setOptions(StringUtils.toList(this.context.getResources()
							.getStringArray(R.array.working_dates)));
		} else if (mode == 1) {
			this.workingDatesText.setOptions(this.dayOptions);
		}
		this.workingDatesText.setSelectedIndex(0);
	}

	@Override
	protected void onResponseData(ResponseData record, boolean success) {
		this.fundNameText.setText(record.getString("ofname"));
		this.netValueText.setText(record.getString("nav"));
		this.avalFundText.setText(this.fundAvailable);
		this.taCode = record.getString("tacode");
	}

	@Override
	protected void handleResponse(byte[] data, boolean success) {
		if (success) {
			SessionState.dialogMessage = ResponseParser
					.toText(data);
			((BasicActivity) context).setDialogProvider(this);
			this.showErrorDialog(99);
			return;
		}
		// A record carrying an error is treated as a server message. It is shown and stops handling
		// of the remaining records.
		ResponseData[] records = ResponseData.parse(data);
		for (int i = 0; i < records.length; ++i) {
			if (!records[i].hasError())
				continue;
			this.errorMessage = records[i].getErrorMessage();
			SessionState.dialogMessage = records[i].getErrorMessage();
			((BasicActivity) context).setDialogProvider(this);
			this.showErrorDialog(99);
			return;
		}
		// An empty first record means the code matched no fund: a message is shown and refresh
		// clears the amount.
		if (!records[0].isAfterLast()) {
			if (!records[1].isAfterLast()) {
				this.fundAvailable = records[1].getString("fundavl");
			}
			onResponseData(records[0], success);
		} else {
			this.errorMessage = "无此基金数据";
			SessionState.dialogMessage = errorMessage;
			((BasicActivity) context).setDialogProvider(this);
			this.showErrorDialog(99);
			refresh();
		}
	}

	@Override
	public final boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 21:
			this.refreshing = true;
			if (resultCode == 1) {
				MainMenuPopup.getInstance().onPageReload();
				refresh();
			}
			// falls through
		case 8:
			if (data != null) {
				this.startDate = data.getExtras().getString("startDate");
				this.endDate = data.getExtras().getString("endDate");
				this.startDateView.setText(this.startDate);
				this.endDateView.setText(this.endDate);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void refresh() {
		this.moneyText.setText("");
	}

}
