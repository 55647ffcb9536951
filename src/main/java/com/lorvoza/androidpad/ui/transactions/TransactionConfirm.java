/*
 * Shows a bank transfer confirmation built from intent extras and sends the transfer once
 * handleBack runs. Type 1 moves money from the bank into the fund account and type 2 the reverse.
 * onCreate fills the labels and getRequestData supplies the query. Handled replies pass through
 * onNetworkResponse, which sets finished before delegating to onResponseText, so the back key
 * stays blocked and no resend happens afterwards.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

public class TransactionConfirm extends BasicActivity {
	/* 类型整数（存取、转账） */
	private int type;
	/**
	 * 0 until a reply arrives, 1 after ResponseData flags an error, and 2 after the success or
	 * failure page.
	 */
	private int resultState = 0;

	/* 转账的银行代码 */
	private String bankCode;
	/* 转账的银行名称 */
	private String bankName;
	/* 转账密码 */
	private String password;
	/* 转账金额 */
	private String amount;

	/* 币种 */
	private String currency;

	boolean finished;

	/* 信息窗口 */
	private TextView titleView;
	private TextView bankNameView;
	private TextView amountView;
	private TextView currencyView;
	private TextView hintView;
	private TextView bankTitleView;

	/* 按钮 */
	Button confirmButton, cancelButton;

	/**
	 * Starts from query 21 plus the currency; types other than 1 and 2 return an empty string. The
	 * password goes out as bankpwd for type 1 and fundpwd for type 2, and is left out when null or
	 * empty. banktrantype repeats the type.
	 */
	@Override
	public final Object getRequestData() {
		String ret = "";

		if (type == 1 || type == 2) {

			ret = SessionState.buildRequestQuery(21);
			ret += ("&moneytype=" + currency);

			if (type == 1) {
				// 如果转账密码不为空,则将转账密码传给接口
				if (password != null && !password.equals("")) {

					ret += ("&bankcode=" + bankCode + "&bankpwd=" + password
							+ "&banktrantype=" + "1" + "&tranamt=" + amount);
				} else {
					ret += ("&bankcode=" + bankCode + "&banktrantype=" + "1"
							+ "&tranamt=" + amount);
				}
			} else if (type == 2) {
				// 如果转账密码不为空,则将转账密码传给接口
				if (password != null && !password.equals("")) {

					ret += ("&fundpwd=" + password + "&bankcode=" + bankCode
							+ "&banktrantype=" + "2" + "&tranamt=" + amount);
				} else {

					ret += ("&bankcode=" + bankCode + "&banktrantype=" + "2"
							+ "&tranamt=" + amount);
				}
			}
		}
		return ret;
	}

	@Override
	public final void onNetworkResponse(byte[] data, boolean error, int xhrStatus) {
		if (ColumnConfig.loaded) {
			ColumnConfig.loaded = false;
		} else {
			// finished is set on every handled reply, error or not, so handleBack cannot resend
			// the transfer.
			finished = true;
			uiHandler.sendEmptyMessage(4);
			SessionState.loadCount = 2;
			needsLoad = false;
			if (error) {
				PageParams pageParams = new PageParams();
				pageParams.reset();
				pageParams.setTotal(-1);
				pageParams.setIndex(0);
				pageParams.setPage(R.string.error);
				pageParams.setKeyword(getString(R.string.net_error_trans));
				pageParams.setEnabled(false);
				sendPageParams(pageParams);
			} else {
				onResponseText(data, error, extraParams);
			}
		}
	}

	/**
	 * Every path reports through sendPageParams. A transport error shows the passed text and a
	 * server error shows the reply's message. Otherwise the page carries a success or failure
	 * string.
	 */
	@Override
	public final void onResponseText(byte[] data, boolean error, String errorMsg) {
		SessionState.loadCount = 2;
		finished = true;
		if (error == true) {
			PageParams pageParams = new PageParams();
			pageParams.reset();
			pageParams.setTotal(-1);
			pageParams.setIndex(0);
			pageParams.setPage(R.string.error);
			pageParams.setKeyword(errorMsg);
			pageParams.setEnabled(false);
			sendPageParams(pageParams);
			return;
		} else {
			int state = R.string.transaction_sccuess;

			if (type == 1 || type == 2) {
				ResponseData response = new ResponseData(data);
				if (response.hasError()) {
					PageParams pageParams = new PageParams();
					pageParams.reset();
					pageParams.setTotal(-1);
					pageParams.setIndex(0);
					pageParams.setPage(R.string.error);
					pageParams.setKeyword(response.getErrorMessage());
					pageParams.setEnabled(false);
					sendPageParams(pageParams);
					resultState = 1;
					return;
				} else {
					// A reply with at least one row counts as success; an empty reply shows the
					// failure text.
					if (!response.isAfterLast()) {
						state = R.string.transaction_sccuess;
					} else {
						state = R.string.transaction_fail;
					}
				}

			}

			PageParams pageParams = new PageParams();
			pageParams.reset();
			pageParams.setTotal(-1);
			pageParams.setIndex(0);
			pageParams.setPage(R.string.error);
			// The outcome string id travels in setPageSize rather than setKeyword. Only success
			// sets RESULT_OK.
			pageParams.setPageSize(state);

			if (state == R.string.transaction_sccuess)
				setResult(RESULT_OK);

			pageParams.setEnabled(false);
			sendPageParams(pageParams);
			resultState = 2;
			return;
		}
	}

	protected final void handleBack() {
		if (!finished) {
			finished = true;
			loadData();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Bundle extras = getIntent().getExtras();
		needsLoad = false;
		this.disableProgress();
		secureMode = true;
		finished = false;

		/*
		 * 获取此次交易的类型（存或取）
		 */
		type = extras.getInt("t");
		/*
		 * 获取转账银行代码
		 */
		bankCode = extras.getString("bc");
		/*
		 * 获取银行名称
		 */
		bankName = extras.getString("bn");
		/*
		 * 获取转账密码
		 */
		password = extras.getString("p");
		/*
		 * 获取转账金额
		 */
		amount = extras.getString("a");

		/*
		 * 获取选定的币种
		 */
		currency = extras.getString("c");

		this.initLayout(savedInstanceState, R.layout.transcationconfirm);
		titleView = (TextView) findViewById(R.id.TextView05);
		bankNameView = (TextView) findViewById(R.id.BankName);
		amountView = (TextView) findViewById(R.id.Amount);
		currencyView = (TextView) findViewById(R.id.Currency);
		hintView = (TextView) findViewById(R.id.TextView01);
		bankTitleView = (TextView) findViewById(R.id.BankTitle);

		// 获取币种名称

		String[] bnames = new String[3];

		bnames[0] = "人民币";
		bnames[1] = "港币";
		bnames[2] = "美元";
		// Title and bank label follow the direction. Other types keep the layout's text.
		if (type == 1) {
			titleView.setText("从银行转到资金帐号");
			bankTitleView.setText("转出银行：");
		}
		if (type == 2) {
			titleView.setText("从资金帐号转到银行");
			bankTitleView.setText("转入银行：");
		}

		bankNameView.setText(bankName);
		amountView.setText(amount);
		// currency is an index into the three names, so "1" shows the second. Non-numeric text
		// throws NumberFormatException, and a number outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		currencyView.setText(bnames[Integer.parseInt(currency)]);
		requestData = "tc_mfuncno=500";
		confirmButton = (Button) findViewById(R.id.button1);
		confirmButton.setTextSize(22f / SessionState.fontScale);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton = (Button) findViewById(R.id.button2);
		cancelButton.setTextSize(22f / SessionState.fontScale);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		float textSize = 20f;
		textSize /= SessionState.fontScale;
		titleView.setTextSize(textSize);
		bankNameView.setTextSize(textSize);
		amountView.setTextSize(textSize);
		currencyView.setTextSize(textSize);
		bankTitleView.setTextSize(textSize);
		hintView.setTextSize(22f / SessionState.fontScale);

		TextView myView = new TextView(this);
		// Resizes the labels at indexes 1 to 4 of ColumnConfig.textViewIds, which must all exist
		// in this layout.
		for (int i = 1; i < 5; i++) {
			myView = (TextView) findViewById(ColumnConfig.textViewIds[i]);
			myView.setTextSize(textSize);
		}
	}

	/**
	 * Back is consumed once finished is true, which covers submission and every handled reply.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (finished) {
				return true;
			}
		}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * secureMode is set true in onCreate, so flag byte 0x24 is sent. Unlike the order screen, no
	 * message 5 follows.
	 */
	@Override
	public final void loadData() {
		if (finished) {
			SessionState.loadCount = 1;
			SessionState.sendRequest(this, this, secureMode ? (byte) 0x24 : 0, false);
		}
	}
}
