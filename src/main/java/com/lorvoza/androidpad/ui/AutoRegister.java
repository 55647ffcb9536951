/*
 * Registers the device, either automatically with a stored random series or manually with a typed
 * phone number, and then requests the logon configuration. `onStart` starts the automatic path
 * when setting 50 holds a series. Request types 0, 1 and 2 tag the rand, quick-logon and SMS-port
 * requests. `onNetworkResponse` sorts replies by type. Successful type 1 replies go to
 * `saveConfigs`; other replies and errors are posted to `uiHandler` as messages 100 + type, 110 or
 * 111. `onPostResult` and `refreshView` move `step` from 0 to 2 and update the status dialog, and
 * both read `dialog` without a null check on the paths that call `setStatus`.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.QuickLogonStatusDialog;
import com.lorvoza.androidpad.component.StatusCallback;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.services.PushService;
import com.lorvoza.androidpad.util.AppHelper;

public class AutoRegister extends BasicActivity {


	InputMethodManager inputManager;
	String randSeries;

	/**
	 * 0：开始请求随机密钥
	 * 1：请求随机密钥
	 * 2：已保存手机号与序列号
	 */
	int step;

	/**
	 * 用以判断是否第一次尝试
	 */
	boolean firstTry;
	RelativeLayout layoutAuto;
	RelativeLayout layoutManual;
	EditText promotEdit;
	EditText phoneEdit;
	private RadioButton rButton0;
	private RadioButton rButton1;

	private FrameLayout layoutAll;
	/**
	 * 可能已保存的手机号
	 */
	private String savedPhone;
	QuickLogonStatusDialog dialog;
	private int letsRetry;
	boolean isLogonDone;
	private boolean isAuto;

	void requestQuickLogon(String curVer)
	{
		// Tagged as type 1, so an error-free reply is handed to `saveConfigs` rather than posted
		// to the handler.
		SessionState.newDataAccess().enqueueRequest("tc_mfuncno=100&tc_sfuncno=2&curver=" + curVer + "&lastver=" + LorvozaLogon.latestVersion, (byte) 36, this, 1, true, false);
		this.uiHandler.sendEmptyMessage(5);
	}
	
	private void requestRand()
	{
		// Type 0; its first failure while `firstTry` is set is retried after a delay instead of
		// being reported.
		SessionState.newDataAccess().enqueueRequest("tc_mfuncno=100&tc_sfuncno=4&rand_series=" + randSeries, (byte) 0, this, 0, false, false);
		this.uiHandler.sendEmptyMessage(5);
	}

	void requestSmsPort(String mobile)
	{
		// Type 2; the serial in the reply is paired with the number typed in the phone field, not
		// with a number from the server.
		SessionState.newDataAccess().enqueueRequest("tc_mfuncno=100&tc_sfuncno=3&mobile=" + mobile, (byte) 36, this, 2, false, false);
		this.uiHandler.sendEmptyMessage(5);
	}

	/**
	 * A quick registration starts again from step 0, requesting the random key.
	 */
	void beginRegister()
	{
		step = 0;
	}

	/**
	 * The first reply of the new attempt is held back and polled again, as on the first try.
	 */
	void waitForReply()
	{
		firstTry = true;
	}

	/**
	 * Manual registration drops the stored phone number and serial, the user's login id and
	 * password.
	 */
	void clearUserInfo()
	{
		SessionState.getPreferences().setSetting(18, "");
		SessionState.getPreferences().setSetting(19, "");
	}

	void focusPhoneEdit()
	{
		phoneEdit.requestFocus();
		// 手机号输入满11位时收起软键盘
		if (phoneEdit.getText().toString().length() == 11) {
			try {
				// Any exception here, for example when no view has focus, is ignored and the
				// keyboard stays open.
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected final void onPostResult(int resultCode, Object obj) {
		// In automatic mode, code 10 only clears the stored series, so the next `onStart` will not
		// try again automatically. In manual mode the message in `obj` is shown on the error page.
		if (resultCode==10)
		{
			if (dialog!=null) {
				dialog.dismiss();
			}
			if (isAuto) {
				isAuto = false;
				SessionState.getPreferences().setSetting(50, "");
			}else {
				PageParams pageParams=new PageParams();
				pageParams.reset();
				pageParams.setTotal(0);
				pageParams.setIndex(0);
				pageParams.setPage(R.string.error);
				pageParams.setKeyword((String)obj);
				pageParams.setEnabled(false);
				sendPageParams(pageParams);
			}
		}
		else if (resultCode==11) {
			if (dialog!=null) {
				dialog.dismiss();
			}
			PageParams pageParams=new PageParams();
			pageParams.reset();
			pageParams.setTotal(0);
			pageParams.setIndex(0);
			pageParams.setPage(R.string.error);
			pageParams.setKeyword((String)obj);
			pageParams.setEnabled(false);
			sendPageParams(pageParams);
		}
		else if (resultCode == 0) {
			// Code 0 reads mobile and serial from the first row and stores them as settings 18 and
			// 19. It clears setting 50 and expects `dialog` to be showing already.
			ResponseData response = (ResponseData) obj;
			response.moveToFirst();
			String mobile = response.getString("mobile");
			String serial = response.getString("serial");

			SessionState.getPreferences().setSetting(18, mobile);
			SessionState.getPreferences().setSetting(19, serial);
			SessionState.getPreferences().setSetting(50, "");

			dialog.setStatus(2);
			step = 2;
			this.uiHandler.sendEmptyMessageDelayed(6, 1000);
		}
		else if (resultCode == 2) {
			ResponseData response = (ResponseData) obj;
			response.moveToFirst();
			String mobile = phoneEdit.getText().toString();
			// The serial comes from column 0, and the phone number is taken from the input field.
			String serial = response.getString(0);

			SessionState.getPreferences().setSetting(18, mobile);
			SessionState.getPreferences().setSetting(19, serial);
			SessionState.getPreferences().setSetting(50, "");

			// The manual path has no dialog yet, so one is created here, already at status 2.
			dialog = new QuickLogonStatusDialog(this, dialogListener, 2);
			dialog.show();

			step = 2;
			this.uiHandler.sendEmptyMessageDelayed(6, 1000);
		}
	}

	@Override
	public final void onNetworkResponse(byte[] data, boolean isSmsPort,
			int requestType) {
		// SMS-port replies are plain text and go through `ResponseParser.toText` instead of
		// `ResponseData`.
		if (isSmsPort) {
			if (requestType == 0) {
				// The first failure sets `step` to 1 and schedules message 6 after 6000 ms. It
				// also clears `firstTry`, so a second failure is posted as message 110 with its
				// text.
				if (firstTry) {
					firstTry = false;
					step = 1;
					this.uiHandler.sendEmptyMessageDelayed(6, 6000);
				} else {
					Message msg = new Message();
					msg.what = 110;
					msg.obj = ResponseParser.toText(data);
					this.uiHandler.sendMessage(msg);
				}
			}
			else if (requestType==2) {
				Message msg = new Message();
				msg.what = 111;
				msg.obj = ResponseParser.toText(data);
				this.uiHandler.sendMessage(msg);
			}
			else {
				PageParams pageParams=new PageParams();
				pageParams.reset();
				pageParams.setTotal(0);
				pageParams.setIndex(0);
				pageParams.setPage(R.string.error);
				pageParams.setKeyword(ResponseParser.toText(data));
				pageParams.setEnabled(false);
				sendPageParams(pageParams);
			}
		} else {
			ResponseData response = new ResponseData(data);
			if (response.hasError()) {
				if (requestType == 0) {
					if (firstTry) {
						firstTry = false;
						step = 1;
						this.uiHandler.sendEmptyMessageDelayed(6, 6000);
					} else {
						Message msg = new Message();
						msg.what = 110;
						msg.obj = response.getErrorMessage();
						this.uiHandler.sendMessage(msg);
					}
				}
				else if (requestType==2) {
					Message msg = new Message();
					msg.what = 111;
					msg.obj = response.getErrorMessage();
					this.uiHandler.sendMessage(msg);
				}
				else {
					PageParams pageParams=new PageParams();
					pageParams.reset();
					pageParams.setTotal(0);
					pageParams.setIndex(0);
					pageParams.setPage(R.string.error);
					pageParams.setKeyword(response.getErrorMessage());
					pageParams.setEnabled(false);
					sendPageParams(pageParams);
				}

			} else {
				// For type 1, a response without an error is passed to saveConfigs as
				// configuration data.
				if(requestType==1)
				{
					// `isLogonDone` is set before `finish()`, so `onDestroy` skips the logout.
					if(LorvozaLogon.saveConfigs(data))
					{
						isLogonDone = true;
						PageParams pageParams=new PageParams();
						pageParams.reset();
						pageParams.setTotal(1);
						pageParams.setIndex(1);
						pageParams.setPageSize(R.string.login_success);
						pageParams.setEnabled(false);
						sendPageParams(pageParams);
						finish();
						if (dialog!=null) {
							dialog.dismiss();
						}
					} else {
						if (dialog!=null) {
							dialog.dismiss();
						}
						PageParams pageParams=new PageParams();
						pageParams.reset();
						pageParams.setTotal(0);
						pageParams.setIndex(0);
						pageParams.setPageSize(R.string.wrong_config);
						pageParams.setEnabled(false);
						sendPageParams(pageParams);
					}
				} else {
					Message msg = new Message();
					// A reply of type 0 is posted as what 100 and one of type 2 as what 102, with
					// the parsed response attached.
					msg.what = 100 + requestType;
					msg.obj = response;
					this.uiHandler.sendMessage(msg);
				}
			}
		}
	}

	StatusCallback dialogListener = new AutoRegisterCallback(this);

	@Override
	public final void onResponseText(byte[] data, boolean isBuy, String message) {
	}

	@Override
	protected final void refreshView() {
		// From step 0 the dialog moves to status 1, and message 6 is scheduled to return here at
		// step 1 after 6000 ms. At step 1 the rand request is resent. Step 2 only sets status 3.
		if (step==0) {
			dialog.setStatus(1);
			step = 1;
			this.uiHandler.sendEmptyMessageDelayed(6, 6000);
		}
		else if(step==1)
		{
			requestRand();
		}
		else if (step==2) {
			dialog.setStatus(3);
		}
	}

	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		//---------------------------Parameter Initialize------------------------------------//
		super.initLayout(savedInstanceState, R.layout.auto_register);

		needsLoad = false;
		letsRetry = 0;
		firstTry = true;

		// Setting 18 holds the phone number saved by an earlier registration and prefills the
		// phone field.
		savedPhone = LocalDb.getSetting(18);
		isLogonDone = false;
		isAuto = false;
		//---------------------------PowerOn Initialize------------------------------------//
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		layoutAll = (FrameLayout)findViewById(R.id.LinearLayoutAll);
		layoutAll.setPersistentDrawingCache(FrameLayout.PERSISTENT_ANIMATION_CACHE);
		layoutAuto = (RelativeLayout)findViewById(R.id.RelativeLayoutAuto);
		layoutManual = (RelativeLayout)findViewById(R.id.RelativeLayoutManual);
		layoutManual.setVisibility(View.GONE);
		Button button2 = (Button)findViewById(R.id.BtnQucikLogon);
		button2.setOnClickListener(new AutoRegisterClick(this));
		Button button1 = (Button)findViewById(R.id.RegConfirm);
		button1.setOnClickListener(new AutoRegisterClickListener(this));

		Button button4 = (Button)findViewById(R.id.RegSMS);
		button4.setOnClickListener(new SmsShareClickListener(this));
		Intent intent = this.getIntent();
		// The starting intent must carry extras, or `getExtras()` yields null and these calls
		// throw.
		String helpInfo = intent.getExtras().getString("helpInfo");
		ImageView imageView0 = (ImageView)findViewById(R.id.RegHelp);
		imageView0.setOnClickListener(new HelpClickListener2(this,helpInfo));
		TextView txt02 = (TextView)findViewById(R.id.RegTxt02);
		String content = getResources().getString(R.string.reg_txt_1);
		// Every "?" in the template is replaced by the SMS content. That text is used only if the
		// trimmed content is longer than 4 characters; otherwise "notRegInfo" is shown.
		content = content.replace("?", AppHelper.loadSmsContent(this));
		if (AppHelper.loadSmsContent(this).trim().length()>4) {
			txt02.setText(content);
		}else {
			txt02.setText(intent.getExtras().getString("notRegInfo"));
		}

		//---------------------------推荐者输入框加下划线
		promotEdit = (EditText)findViewById(R.id.PromotEdit);
		promotEdit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		promotEdit.getPaint().setAntiAlias(true);

		phoneEdit = (EditText)findViewById(R.id.PhoneNum);
		phoneEdit.setText(savedPhone);
		inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		phoneEdit.addTextChangedListener(new PhoneInputWatcher2(this));

		randSeries="";
		// Each new activity starts a registration from step 0 with an empty series, and `onStart`
		// may then replace the series.
		step = 0;

		rButton0 = (RadioButton)findViewById(R.id.radio_button0);
		rButton1 = (RadioButton)findViewById(R.id.radio_button1);
		rButton0.setChecked(true);
		rButton0.setOnCheckedChangeListener(new CheckShowFirstListener(this));
		rButton1.setOnCheckedChangeListener(new CheckSwitchListener(this));
		
		// The push service is stopped while registration is in progress.
		PushService.stopPushService(getApplicationContext());
    }  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving without a completed logon ends the session.
		if (!isLogonDone) {
			SessionState.logout();
		}
	}
	
	@Override
	protected void onStart() {
		SessionState.getPreferences().setSetting(31, "0");
		randSeries = LocalDb.getSetting(50);
		// A missing or empty series leaves the screen waiting for the user. Otherwise auto mode
		// begins with `firstTry` cleared, so the first failed rand request is reported instead of
		// retried.
		if (randSeries==null || randSeries.equals(""))
		{
			;
		}
		else {
			isAuto = true;
			firstTry = false;
			requestRand();
			dialog = new QuickLogonStatusDialog(this, dialogListener,1);
			dialog.show();
		}
		super.onStart();
	}
}
