/*
 * Drives a two-request phone registration through SessionState.sendRequest with code 36. The step
 * field selects both what getRequestData builds and how onResponseText reads the reply. Step 1
 * asks for a registration number for the typed mobile number and stores it with the phone in
 * LocalDb. Step 3 sends the current and latest configuration versions and saves the returned
 * configurations. Each failure sets step to -1, shows an error page through sendPageParams and
 * removes progress dialog -3. onAfterResult either shows login success or schedules a one-second
 * DelayTimer.
 */
package com.lorvoza.androidpad.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.task.timer.DelayTimer;
import com.base.task.timer.DelayTimerListener;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.util.AppHelper;
import com.lorvoza.androidpad.utils.StringUtils;

public class Register extends BasicActivity implements DelayTimerListener {

	private LocalDb localDb;
	/**
	 * Fixed at 1 by the constructor, and step values are measured from it. The value 1 requests
	 * the registration number, 3 requests configuration, 4 marks configurations saved, and -1
	 * marks failure.
	 */
	private final int initialStep;
	int step;
	String helpInfo;
	private PageParams dialogInfo;
	EditText phoneInput;
	/**
	 * Loaded from setting 18 in onCreate and replaced after step 1 succeeds. At step 3 it is
	 * compared with the phone field.
	 */
	private String savedPhone;

	public Register()
	{
		this.initialStep = 1;
	}

	// Sends the registration request and shows the progress dialog
	static void sendLoginRequest(Register register)
	{
		Log.i("message", "send Login REquest in Register");
		// Step 1 equals initialStep, so getRequestData builds the registration-number query with
		// the typed mobile number.
		register.step = 1;
		SessionState.loadCount = 1;
		SessionState.sendRequest(register, register, (byte) 36, true);
		register.showDialog(-3);
	}

	@Override
	public final Object getRequestData()
	{
		String strRtn = "";
		if(step == initialStep)
		{
			final String strSID_GetRegNo = "tc_mfuncno=100&tc_sfuncno=3&";
			strRtn = strSID_GetRegNo  + "mobile=" +  phoneInput.getText().toString();

		}
		else if (step == initialStep + 2)
		{
			final String strSID_GetConfig = "tc_mfuncno=100&tc_sfuncno=2&";
			String prevCfgVersion = LocalDb.getSetting(12);
			// When setting 12 is empty, the system version is sent as the current version.
			String arrVer = "".equals(prevCfgVersion) ? AppHelper.getSysVersion() : prevCfgVersion;
			strRtn = strSID_GetConfig + "&curver=" + arrVer + "&lastver=" + LorvozaLogon.latestVersion;
		}
		Log.i("DebugInfo", "strRtn >>>  "+strRtn);
		return strRtn;
	}

	@Override
	public final void onRefreshSignal(int viewId)
	{
		// The viewId is ignored; every refresh signal jumps to the configuration step and resends.
		SessionState.loadCount = 1;
		step = initialStep + 2;
		SessionState.sendRequest(this, this, (byte) 36, true);
	}

	@Override
	public final void onResponseText(byte[] response, boolean error, final String message)
	{
		// Set to 2 for every reply, error or not, before any branch runs.
		SessionState.loadCount = 2;
		if(error)
		{
			step = -1;
			dialogInfo = new PageParams();
			dialogInfo.reset();
			dialogInfo.setTotal(0);
			dialogInfo.setIndex(0);
			dialogInfo.setPage(R.string.error);
			dialogInfo.setKeyword(message);
			dialogInfo.setEnabled(false);
			sendPageParams(dialogInfo);
			removeDialog(-3);
			return;
		}
		else if(step == initialStep)
		{
			ResponseData responseData = new ResponseData(response);
			// Success needs both no error and at least some data; an empty reply is treated like a
			// server error.
			boolean bIsSucc = (!responseData.hasError() && !responseData.isEmpty());

			if (!bIsSucc)
			{
				step = -1;
				dialogInfo = new PageParams();
				dialogInfo.reset();
				dialogInfo.setTotal(0);
				dialogInfo.setIndex(0);
				dialogInfo.setPage(R.string.error);
				dialogInfo.setKeyword(responseData.getErrorMessage());
				dialogInfo.setEnabled(false);
				sendPageParams(dialogInfo);
				removeDialog(-3);
				return;
			}

			try
			{
				// A failure while storing is only logged, and the flow still goes on to
				// showRegNote.
				localDb.setSetting(19, responseData.getString(0));
				savedPhone = phoneInput.getText().toString();
				localDb.setSetting(18, savedPhone);
			}
			catch (Exception e)
			{
				Log.i("exception", StringUtils.getStackTrace(e));
			}

			showRegNote();
		}
		else if(step == initialStep + 2)
		{
			// On success step becomes 4, so a later reply matches none of the branches.
			if (LorvozaLogon.saveConfigs(response))
			{
				step = initialStep+3;

				removeDialog(-3);
				// A null savedPhone also counts as different, so the system record is deleted in
				// that case too.
				if(!phoneInput.getText().toString().equals(savedPhone))
					SessionState.getPreferences().deleteSystemRecord();
				showLoginSuccess();
			}
			else
			{
				step = -1;
				dialogInfo = new PageParams();
				dialogInfo.reset();
				dialogInfo.setTotal(0);
				dialogInfo.setIndex(0);
				dialogInfo.setPageSize(R.string.wrong_config);
				dialogInfo.setEnabled(false);
				sendPageParams(dialogInfo);
				removeDialog(-3);
			}
		}
	}

	/**
	 * Unlike the error pages, total and index are both 1 here, and login_success goes through
	 * setPageSize.
	 */
	private void showLoginSuccess()
	{
		dialogInfo = new PageParams();
		dialogInfo.reset();
		dialogInfo.setTotal(1);
		dialogInfo.setIndex(1);
		dialogInfo.setPageSize(R.string.login_success);
		dialogInfo.setEnabled(false);
		sendPageParams(dialogInfo);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before initLayout so the base layout uses the custom title.
		useCustomTitle = true;
		super.initLayout(savedInstanceState, R.layout.register);


		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry an "args" bundle; helpInfo and notRegInfo are read from
		// it.
		bundle = bundle.getBundle("args");

		helpInfo = bundle.getString("helpInfo");

		headerText.setTextSize(25.0F / SessionState.fontScale);
		headerText.setText(R.string.login_header);
		stockCodeInput.setVisibility(View.GONE);
		custServIcon.setVisibility(View.GONE);
		tradingIcon.setVisibility(View.GONE);

		phoneInput = (EditText) findViewById(R.id.PhoneNum);
		phoneInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		TextView regText2 = (TextView) findViewById(R.id.RegTxt02);

		String originContent2 = getResources().getString(R.string.reg_txt_1);
		// The "?" in reg_txt_1 is replaced by the SMS content. That text is used only when the
		// trimmed content is longer than 5 characters, so "12345" falls back to notRegInfo.
		String newContent2 = originContent2.replace("?",
				AppHelper.loadSmsContent(this));

		if (AppHelper.loadSmsContent(this).trim().length() > 5) {
			regText2.setText(newContent2);
		} else {
			regText2.setText(bundle.getString("notRegInfo"));
		}

		phoneInput.addTextChangedListener(new PhoneInputWatcher(this));

		Button helpButton = (Button) findViewById(R.id.RegHelp);
		helpButton.setOnClickListener(new HelpClickListener(this));

		Button accept = (Button) findViewById(R.id.RegConfirm);
		accept.setOnClickListener(new PhoneSubmitListener(this));

		Button smsButton = (Button) findViewById(R.id.RegSMS);
		smsButton.setOnClickListener(new SmsSendListener(this));

		isReady = false;

		// Step 0 matches neither request branch, so getRequestData returns an empty string until a
		// step is set.
		step = 0;

		localDb = SessionState.getPreferences();
		// This is the phone stored after a successful step 1, so the last number used fills the
		// field in advance.
		savedPhone = LocalDb.getSetting(18);
		if (savedPhone != null)
			phoneInput.setText(savedPhone);

		SessionState.getPreferences().setSetting(31, "0");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog progressDlg;
		switch (id)
		{
		// This progress dialog is opened by sendLoginRequest and removed on each failure and on
		// configuration success. The user can cancel it.
		case -3:
			progressDlg = new ProgressDialog(this);
			((ProgressDialog)progressDlg).setMessage("正在登录...请稍候");
			((ProgressDialog)progressDlg).setIndeterminate(true);
			progressDlg.setCancelable(true);
			return progressDlg;
		default:
			return super.onCreateDialog(id);
		}

	}

	@Override
	public final void onAfterResult()
	{
		super.onAfterResult();
		String prevCfgVersion = LocalDb.getSetting(12);
		// Characters 6 to 8 of the two version strings are compared as text, and both strings need
		// at least 9 characters. For example, "105" against a stored "104" is greater, so the
		// timer is scheduled. A missing system menu also schedules the timer, and otherwise login
		// success is shown at once.
		if(SessionState.getPreferences().getSysMenu() == null || LorvozaLogon.latestVersion.substring(6, 9).compareTo(prevCfgVersion.substring(6, 9)) > 0)
		{
			DelayTimer.schedule(this, 1000L);
		}
		else
		{
			showLoginSuccess();
		}
	}
}
