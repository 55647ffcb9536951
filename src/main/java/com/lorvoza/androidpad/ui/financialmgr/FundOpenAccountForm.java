/*
 * Shows a form for opening a fund account and runs two server queries before passing the finished
 * request to a confirmation screen. A step counter orders the work: sendRequest advances it,
 * getRequestData picks the query from it, and onResponseData fills either the company dropdown
 * (step 1, cached in SessionState for later visits) or the customer's name, sex and ID (step 3).
 * validateAndConfirm can be reached from the confirm button or from the input popup's onConfirm.
 * It checks the fields, builds a query string and starts FundOpenAccoutConfirm for a result. In
 * open-account mode, handleActivityResult closes the popup when that screen reports 1.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.common.crypto.ParamEncoder;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.PopupActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class FundOpenAccountForm extends CommunicationView
	implements View.OnFocusChangeListener,
	CompoundButton.OnCheckedChangeListener,
	InputCallback {
	/**
	 * Set in the constructor from the page key. When true, the new/existing choice is hidden, a
	 * cancel button appears and a fixed company is preselected. Success is then reported as a
	 * feedback page instead of a dialog.
	 */
	private boolean isOpenAccount;
	private ResponseData fundCursor;
	private ResponseData customerCursor;
	/**
	 * These two lists are filled together, so one dropdown index picks matching entries from both;
	 * only the code from fundCodes is submitted.
	 */
	private List fundNames;
	private List fundCodes;
	// Request stage: 1 loads the fund company list, 3 loads the customer's details
	private int step;
	private TextView headerText;
	private DropDownTextView fundDropDown;
	private TextView nameText;
	private TextView sexText;
	private TextView credentialNumText;
	private EditText contactAddText;
	private CustEditText contactNumText;
	private CustEditText fundAccountText;
	private CustEditText postCodeText;
	private Button confirmButton;
	private Button cancelButton;
	private RadioButton openRadio;
	private RadioButton existingRadio;
	private LinearLayout accountLayout;
	private RadioGroup radioGroup;
	
	/**
	 * The request always sends idTypes[0].
	 */
	final String[] idTypes = {"0", "1", "2", "3", "4", "A", "B"};

	public FundOpenAccountForm(Context c, PageIntent p) {
		super(c, R.layout.openfundaccount, p);
		isOpenAccount = false;
		fundCursor = null;
		customerCursor = null;
		fundNames = new ArrayList();
		fundCodes = new ArrayList();
		disableAutoRequest();
		active = true;
		setSecure(true);

		// A list cached by an earlier step 1 response lets the form skip the company query; with
		// step 2, the first sendRequest asks for customer details instead.
		fundCursor = SessionState.getBondRecord();
		step = 2;

		nameText = (TextView) findView(R.id.NameText);
		sexText = (TextView) findView(R.id.SexText);
		credentialNumText = (TextView) findView(R.id.CreditialNumText);
		contactAddText = (EditText) findView(R.id.ContactAddText);
		contactNumText = (CustEditText) findView(R.id.ContactNumText);
		fundAccountText = (CustEditText) findView(R.id.FundAccountText);
		postCodeText = (CustEditText) findView(R.id.PostCodeText);
		confirmButton = (Button) findView(R.id.ConfirmBtn);
		headerText = (TextView) findView(R.id.HeaderText);
		radioGroup = (RadioGroup) findView(R.id.main_radio);
		openRadio = (RadioButton) findView(R.id.radio_button0);
		existingRadio = (RadioButton) findView(R.id.radio_button1);
		cancelButton = (Button) findView(R.id.CancelButton);
		accountLayout = (LinearLayout) findView(R.id.LinearLayout07);
		// Hidden up front because openRadio is checked below before its listener is attached, so
		// onCheckedChanged does not run for that initial state.
		accountLayout.setVisibility(View.GONE);
		// Stops the full-screen extract editor from covering the form when these fields take the
		// keyboard.
		contactNumText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		fundAccountText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		postCodeText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		contactNumText.setAnchorView(rootView);
		fundAccountText.setAnchorView(rootView);
		postCodeText.setAnchorView(rootView);
		
		contactNumText.setOnFocusChangeListener(this);
		fundAccountText.setOnFocusChangeListener(this);
		postCodeText.setOnFocusChangeListener(this);
		contactAddText.setOnFocusChangeListener(this);
		
		// The tag lets onFocusChange tell the address field apart from the other inputs.
		contactAddText.setTag("addr");
		openRadio.setChecked(true);
		openRadio.setOnCheckedChangeListener(this);
		existingRadio.setOnCheckedChangeListener(this);
		fundDropDown = (DropDownTextView) findView(R.id.DropDownText01);
		headerText.setText(p.group);
		
		confirmButton.setOnClickListener(new SubmitClickListener2(this));
		applyTextSizes();
		// In open-account mode the radio group is hidden and openRadio stays checked, so the
		// request never carries taacc.
		if (p.key.equals("openaccount")) {
			isOpenAccount = true;
			radioGroup.setVisibility(View.GONE);
			contactNumText.requestFocus();
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new CancelClickListener4(this, c));
		}

		// With no cached list, step 0 makes the first request fetch it; the dropdown is filled
		// later in onResponseData.
		if (fundCursor == null) {
			step = 0;
			return ;
		}
		
		// An empty list gets one placeholder entry with an empty code, which validateAndConfirm
		// rejects as no company chosen.
		if (fundCursor.getRowCount() <= 0) {
			fundNames.add("没有相关基金公司");
			fundCodes.add("");
		}
		else {
			// The cursor is rewound so reading starts at its first row whatever position it was
			// left in.
			fundCursor.moveToFirst();
			while (!fundCursor.isAfterLast()) {
				fundNames.add(fundCursor.getString("taname"));
				fundCodes.add(fundCursor.getString("tacode"));
				fundCursor.next();
			}
		}
		
		fundDropDown.setOptions(fundNames);

		// In open-account mode, preselects a fixed company by matching its display name.
		if (isOpenAccount) {
			int i;
			for (i = 0; i < fundNames.size(); i++) {
				if (((String) fundNames.get(i)).equals("中登深圳"))
					break;
			}
			fundDropDown.setSelectedIndex(i);
		}
	}
	
	/**
	 * Applies the base class's title size to the first ten ColumnConfig label views and to the
	 * data fields, and the header size to the radios and the account field. The header and confirm
	 * button get fixed sizes divided by SessionState.fontScale; for example, 24 at scale 1.2 gives
	 * 20.
	 */
	private void applyTextSizes() {
		TextView defaultTextView = new TextView(context);
		for (int i = 0; i < 10; i++) {
			((TextView) findView(ColumnConfig.textViewIds[i])).setTextSize(titleTextSize);
		}
		
		contactNumText.setTextSize(titleTextSize);
		contactAddText.setTextSize(titleTextSize);
		postCodeText.setTextSize(titleTextSize);
		nameText.setTextSize(titleTextSize);
		sexText.setTextSize(titleTextSize);
		credentialNumText.setTextSize(titleTextSize);
		fundDropDown.setTextSize(titleTextSize);
		
		openRadio.setTextSize(headerTextSize);
		existingRadio.setTextSize(headerTextSize);
		fundAccountText.setTextSize(headerTextSize);
		headerText.setTextSize(24.0F / SessionState.fontScale);
		confirmButton.setTextSize(22.0F / SessionState.fontScale);
	}
	
	@Override
	public final Object getRequestData() {
		// Returns query 48 in step 1 and query 49 in step 3, and null in any other step.
		if (step == 1)
			return SessionState.buildRequestQuery(48);
		else if (step == 3)
			return SessionState.buildRequestQuery(49);
		else
			return null;
	}
	
	@Override
	protected final void onResponseData(ResponseData data, boolean refresh) {
		// Rows are read from the cursor's current position, then the cursor is rewound, so the
		// copy kept in SessionState starts at its first row.
		if (step == 1) {
			fundCursor = data;
			SessionState.setBondRecord(fundCursor);
			if (fundCursor.getRowCount() > 0) {
				
				while (!fundCursor.isAfterLast()) {
					fundNames.add(fundCursor.getString("taname"));
					fundCodes.add(fundCursor.getString("tacode"));
					fundCursor.next();
				}

				fundCursor.moveToFirst();
			}
			else {
				fundNames.add("没有相关基金公司");
				fundCodes.add("");
			}
			fundDropDown.setOptions(fundNames);
			if (isOpenAccount) {
				int i;
				for (i = 0; i < fundNames.size(); i++) {
					if (((String) fundNames.get(i)).equals("中登深圳"))
						break;
				}
				fundDropDown.setSelectedIndex(i);
			}
			// Step 2 means the next sendRequest moves to step 3, the customer details query.
			step = 2;
			startLoading();
		}
		else if (step == 3) {
			customerCursor = data;
			// Fields are filled only when a row is present, and step 4 then marks the details as
			// loaded; with no row, step stays at 3.
			if (!customerCursor.isAfterLast()) {
				nameText.setText(customerCursor.getString("custname"));
				sexText.setText(customerCursor.getString("~sex"));
				credentialNumText.setText(customerCursor.getString("idno"));
				contactAddText.setText(customerCursor.getString("addr"));
				postCodeText.setText(customerCursor.getString("postid"));
				step = 4;
			}
		}
		else {
			// A response arriving in any other step is taken as the reply to the submitted
			// application. Open-account mode forwards it as a feedback page (total -1, index 0,
			// disabled) after setting result 1. Otherwise the message is shown as dialog 99, with
			// this form as the dialog provider.
			if (isOpenAccount) {
				PageParams p = new PageParams();
				p.reset();
				((BasicActivity) context).setResult(1);
				p.setTotal(-1);
				p.setIndex(0);
				p.setPage(R.string.server_feedback);
				p.setKeyword("基金开户申请已提交，等待确认!");
				p.setEnabled(false);
				
				((BasicActivity) context).sendPageParams(p);
			} else {
				SessionState.dialogMessage = "基金开户申请已提交，等待确认!";
				((BasicActivity) context).setDialogProvider(this);
				showErrorDialog(99);
			}
		}
	}
	
	@Override
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The confirmation screen's result 1 is passed up and the popup closed only in
		// open-account mode inside a PopupActivity; the method always returns false.
		if (isOpenAccount && resultCode == 1 && context instanceof PopupActivity) {
			((BasicActivity) context).setResult(1);
			((BasicActivity) context).finish();
		}
		return false;
	}
	
	@Override
	public final void onConfirm() {
	    // The input popup's confirm runs the same validation as the confirm button.
	    validateAndConfirm();
	}
	
	@Override
	public final void refresh() {
		// Hides any open soft keyboard, then registers this form as the input popup's callback so
		// the popup's confirm reaches onConfirm.
		if (((BasicActivity) context).getCurrentFocus() != null) {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(((BasicActivity) context).getCurrentFocus().getWindowToken(), 0);
		}
		InputPopup.getInstance().setCallback(this);
	}
	
	/**
	 * Checks the fields in order and stops at the first empty one with a toast, and so does a
	 * submit before the step 3 query answered: name, ID number and sex come from customerCursor.
	 */
	protected final void validateAndConfirm() {
		if ("".equals((String) fundCodes.get(fundDropDown.getSelectedIndex()))) {
			StringUtils.showToast(context, "请选择要开户的基金公司");
			return ;
		}
		if ("".equals(contactNumText.getText().toString())) {
			StringUtils.showToast(context, "请输入联系号码");
			return ;
		}
		if ("".equals(contactAddText.getText().toString())) {
			StringUtils.showToast(context, "请输入联系地址");
			return ;
		}
		if ("".equals(postCodeText.getText().toString())) {
			StringUtils.showToast(context, "请输入邮政编码");
			return ;
		}
		if (existingRadio.isChecked() && "".equals(fundAccountText.getText().toString())) {
			StringUtils.showToast(context, "请输入已有基金帐号");
			return ;
		}
		
		// Name, ID number and sex come from the customer query, which may not have answered yet.
		if (customerCursor == null) {
			StringUtils.showToast(context, "正在查询客户资料，请稍后");
			return ;
		}
		
		// Builds the query by string concatenation. Name and address are byte-encoded with
		// ParamEncoder, while idno, postcode, phone and account number go in raw, and custid and
		// acctype are sent empty.
		String req = "&orgid=" + SessionState.getFundRecords().getString("orgid")
		   + "&custid=&acctype=";
		req += "&tacode=" + (String) fundCodes.get(fundDropDown.getSelectedIndex());
		
		req += "&name=" + ParamEncoder.encode(ResponseParser.toBytes(customerCursor.getString("custname")));
		req += "&fullname=" + ParamEncoder.encode(ResponseParser.toBytes(customerCursor.getString("custname")));
		req += "&idtype=" + idTypes[0];
		req += "&idno=" + customerCursor.getString("idno");
		// A sex value of 女 becomes code 2 and any other value becomes 1.
		req += "&sex=" + (customerCursor.getString("~sex").equals("女") ? "2" : "1");
		req += "&addr=" + ParamEncoder.encode(ResponseParser.toBytes(contactAddText.getText().toString()));
		req += "&postid=" + postCodeText.getText();
		req += "&telno=" + contactNumText.getText();
		if (existingRadio.isChecked())
			req += "&taacc=" + fundAccountText.getText();
		
		Intent i = new Intent();
		// The confirmation screen gets the whole query under "r", prefixed by query 44; for
		// example, company code 98 adds "&tacode=98". It is started for a result with request code
		// 21.
		i.putExtra("r", SessionState.buildRequestQuery(44) + req);
		i.putExtra(BasicActivity.keyPrefix, false);
		i.setClass(context, FundOpenAccoutConfirm.class);
		
		((BasicActivity) context).startActivityForResult(i, 21);
	}
	
	@Override
	public final void sendRequest() {
		// Only 0 moves to 1 and 2 moves to 3, the two steps getRequestData answers; steps 1, 3 and
		// 4 pass through unchanged.
		if (step == 0)
			step = 1;
		else if (step == 2)
			step = 3;
			
		super.sendRequest();
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// A button tagged "0" hides the existing-account field and any other tag shows it.
			// Unchecks are ignored because the newly checked button reports its own change.
			if (((String) buttonView.getTag()).equals("0"))
				accountLayout.setVisibility(View.GONE);
			else
				accountLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			String tag = (String) v.getTag();
			// The address field hides the custom input popup so it can be typed into normally;
			// every other field goes through StringUtils.showKeyboard.
			if (tag != null && tag.equals("addr")) {
				
				InputPopup.getInstance().hide();
			}
			else
				StringUtils.showKeyboard(context, (EditText) v);
		}
	}
}
