/*
 * Shows a confirmation screen for a securities order described by intent extras, then sends the
 * order and reports the server's answer. onCreate copies the extras into fields and fills the
 * labels according to the integer type. handleBack sets finished to true and calls loadData, which
 * sends a request only while finished is true. The reply arrives through onNetworkResponse, which
 * passes good data to onResponseText to build a result page. A buy reply carrying -88001 goes to
 * dialog 98 instead, and the other failure paths reset finished so the order can be sent again.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

/**
 * 交易确认界面
 * 
 */
public class TradeConfirm extends BasicActivity {
	/* 股票名称 */
	public static String KEY_NAME = "name";
	/* 股票类型整数 */
	public static String KEY_TYPE = "t";
	/* 股票代码 */
	public static String KEY_CODE = "c";
	/* 委托价格 */
	public static String KEY_PRICE = "p";
	/* 委托数量 */
	public static String KEY_NUMBER = "n";
	/* 委托号 */
	public static String KEY_SERIAL = "s";
	/* 股东帐号 */
	public static String KEY_SECUID = "h";
	/* 股票对号 */
	public static String KEY_PAIR_INDEX = "m";
	/* 委托标志 */
	public static String KEY_BS_FLAG = "bsflg";
	/* 交易查询方式 */
	public static String KEY_QUERY_METHOD = "qm";

	/* 交易类型（买入、卖出） */
	private int type;
	/* 股东代码 */
	private String secuid;
	/* 证券代码 */
	private String stockCode;
	/* 委托价格 */
	private String price;
	/* 委托数量 */
	private String quantity;
	/* 委托序号 */
	private String serialNo;
	/* 委托标志 */
	private String bsFlag;
	/* 查询方式 */
	private String queryMethod;
	/* 股票代码对号 */
	private String pairIndex;
	/* 已提交交易标记 */
	boolean finished;
	/* 信息窗口 */
	private TextView operTypeView;
	private TextView stockNameView;
	private TextView stockCodeView;
	private TextView priceView;
	private TextView numberView;
	private TextView serialNumView;
	private TextView queryMethodView;
	private TextView titleView;
	private LinearLayout numberLayout, serialNumLayout;
	/* 按钮 */
	private Button confirmButton, cancelButton;
	/* 数量标签 */
	private TextView amountLabel;
	/* 预警返回的错误信息 */
	private String errorMessage = "";
	/**
	 * Sent as chkriskflag with buy orders: true sends 1, false sends 0. It starts true.
	 */
	boolean riskChecked = true;

	/**
	 * Builds the order query from the fields set in onCreate, choosing by type. Types 1, 2 and 4
	 * to 7 use query 6 with price, quantity, code and bsflag. Type 3 uses query 7 with the order
	 * serial, and type 8 names its function numbers directly. Any other type returns an empty
	 * string.
	 */
	@Override
	public final Object getRequestData() {
		String request = "";
		// 交易密码
		String pad = SessionState.tradePassword;

		String fundID = "";
		// Scans the fund records from the cursor's current row for one whose secuid ends the
		// stored secuid. The stored secuid is later appended verbatim after '&'.
		ResponseData response = SessionState.getFundRecords();
		while (response.isAfterLast() == false) {
			if (secuid.endsWith(response.getString("secuid"))) {
				fundID = "&fundid=" + response.getString("fundid");
				break;
			}
			response.next();
		}
		// With no match, falls back to the first record's fund id. With no records at all, the
		// fundid parameter is omitted.
		if (fundID == "" && response.getRowCount() > 0) {
			response.moveToFirst();
			fundID = "&fundid=" + response.getString("fundid");
		}

		if (type == 1 || type == 2 || type == 4 || type == 5 || type == 6
				|| type == 7) {
			request = SessionState.buildRequestQuery(6) + fundID + "&trdpwd="
					+ pad + "&price=" + price + "&qty=" + quantity + "&stkcode="
					+ stockCode + "&" + secuid + "&bsflag=" + bsFlag; 
			// Only buy orders carry the risk-check flag.
			if (type == 1)
				request += "&chkriskflag=" + (riskChecked ? 1 : 0);
		} else if (type == 3) {
			request = SessionState.buildRequestQuery(7) + fundID
					+ "&ordersno=" + serialNo + "&" + secuid;
		} else if(type == 8){
			// Type 8 spells out its function numbers and adds SessionState.commonParams instead of
			// calling buildRequestQuery.
			request = "tc_mfuncno=3500&tc_sfuncno=19"
					+ fundID + "&" + SessionState.commonParams + "&" + secuid
					+ "&stkcode=" + stockCode + "&price=" + price + "&qty="
					+ quantity; 
		}
		return request;
	}

	@Override
	public final void onNetworkResponse(byte[] data, boolean error, int xhrStatus) {
		// One response is skipped while ColumnConfig.loaded is set, and the flag is cleared so the
		// next response is handled.
		if (ColumnConfig.loaded) {
			ColumnConfig.loaded = false;
		} else {
			uiHandler.sendEmptyMessage(4);
			SessionState.loadCount = 2;
			needsLoad = false;
			if (error) {
				PageParams pageParams = new PageParams();
				pageParams.reset();
				pageParams.setTotal(-1);
				pageParams.setIndex(0);
				pageParams.setPage(R.string.error);
				pageParams.setKeyword(getString(R.string.net_error));
				pageParams.setEnabled(false);
				sendPageParams(pageParams);
				// Resetting finished lets handleBack send the order again after a network failure.
				finished = false;
			} else {
				onResponseText(data, error, extraParams);
			}
		}
	}

	/**
	 * Turns the reply into a page through sendPageParams. Error pages set RESULT_CANCELED, and an
	 * accepted request sets RESULT_FIRST_USER with a submitted or cancelled message.
	 */
	@Override
	public final void onResponseText(byte[] data, boolean error, String extra) {
		if (error) {
			setResult(Activity.RESULT_CANCELED);
			PageParams pageParams = new PageParams();
			pageParams.reset();
			pageParams.setTotal(-1);
			pageParams.setIndex(0);

			pageParams.setPage(R.string.error);
			pageParams.setKeyword(SessionState.newDataAccess().getErrorMessage());
			pageParams.setEnabled(false);
			sendPageParams(pageParams);
			finished = false;
		} else {
			ResponseData response = new ResponseData(data);
			if (response.hasError()) {
				if (type == 1) {
					String error1 = response.getErrorMessage();
					// A buy reply whose error text contains -88001 is treated as a risk warning.
					// The code is removed and the rest kept in errorMessage, which dialog 98
					// shows. The method then returns without setting a result or resetting
					// finished.
					if (error1.contains("-88001")) {
						errorMessage = response.getErrorMessage();
						errorMessage = errorMessage.replace("-88001", "");
						uiHandler.sendEmptyMessage(98);
						return;
					}
				}

				setResult(Activity.RESULT_CANCELED);
				PageParams pageParams = new PageParams();
				pageParams.reset();
				pageParams.setTotal(-1);
				pageParams.setIndex(0);

				pageParams.setPage(R.string.error);
				pageParams.setKeyword(response.getErrorMessage());
				pageParams.setEnabled(false);
				sendPageParams(pageParams);
				finished = false;
			} else {
				// message stays null for a type outside 1 to 8.
				String message = null;
				if (type == 1 || type == 2 || type == 4 || type == 5
						|| type == 6 || type == 7 ||type == 8)
					if ((type == 1 || type == 2))
					{
						// The watch key is the code plus a page index taken from the pair index.
						// For example, pairIndex "3" gives 3 % 2 = 1, plus 1 = 2, so the key is
						// "code.2". Without a pair index the page index stays 1, and a non-numeric
						// pairIndex throws NumberFormatException.
						int pageIndex = 1;
						if (pairIndex != null) {
							Integer idx = Integer.valueOf(pairIndex);
							pageIndex = idx % 2;
							pageIndex += 1;
						}

						String qunKey = stockCode + "." + pageIndex;
						// Membership is a substring test on the string form of the codes. A
						// missing key is added directly when alerts are off; otherwise it goes to
						// requestStockInfo.
						if (!WatchList.getInstance(this).getCodes().toString()
								.contains(qunKey)) {
							if (!WatchList.getInstance(this).isAlertOn()) {
								WatchList.getInstance(this).addCode(qunKey);
								message = "委托已提交，请在当日委托中核查！";
							} else {
								message = "委托已提交，请在当日委托中核查！";
								WatchList.getInstance(this).requestStockInfo(
										this, qunKey);
							}
						} else {
							message = "委托已提交，请在当日委托中核查！";
						}
					} else {
						message = "委托已提交，请在当日委托中核查！";
					}
				else if (type == 3)
					message = "撤单请求已提交!";

				// RESULT_FIRST_USER tells the calling activity that the request was accepted.
				setResult(Activity.RESULT_FIRST_USER);
				PageParams pageParams = new PageParams();
				pageParams.reset();
				pageParams.setTotal(-1);
				pageParams.setIndex(0);
				pageParams.setPage(R.string.server_feedback);
				pageParams.setKeyword(message);
				pageParams.setEnabled(false);
				sendPageParams(pageParams);
			}
		}
	}

	/**
	 * The first call marks the order as submitted and sends it. Later calls do nothing until a
	 * failure path resets finished.
	 */
	protected final void handleBack() {
		if (!finished) {
			finished = true;
			loadData();
		}
		return;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Bundle extras = getIntent().getExtras();
		secureMode = true;
		// While finished is false, loadData sends nothing, so opening the screen submits no order.
		finished = false;
		this.disableProgress();
		requestData = "tc_mfuncno=500";
		needsLoad = false;
		type = extras.getInt(KEY_TYPE);
		String stkName = extras.getString(KEY_NAME);
		stockCode = extras.getString(KEY_CODE);
		price = extras.getString(KEY_PRICE);
		quantity = extras.getString(KEY_NUMBER);
		serialNo = extras.getString(KEY_SERIAL);
		secuid = extras.getString(KEY_SECUID);
		bsFlag = extras.getString(KEY_BS_FLAG);
		queryMethod = extras.getString(KEY_QUERY_METHOD);
		pairIndex = extras.getString(KEY_PAIR_INDEX);

		this.initLayout(savedInstanceState, R.layout.tradeconfirm);

		this.titleView = (TextView) findViewById(R.id.TextView01);
		this.operTypeView = (TextView) findViewById(R.id.OperType);
		this.amountLabel = (TextView) findViewById(R.id.TextView07);
		this.stockNameView = (TextView) findViewById(R.id.StockName);
		this.stockCodeView = (TextView) findViewById(R.id.StockCode);
		this.priceView = (TextView) findViewById(R.id.Price);
		this.numberView = (TextView) findViewById(R.id.Number);
		this.numberLayout = (LinearLayout) findViewById(R.id.LinearLayout07);
		this.serialNumLayout = (LinearLayout) findViewById(R.id.SerialNumLine);
		this.serialNumView = (TextView) findViewById(R.id.SerialNum);
		this.queryMethodView = (TextView) findViewById(R.id.QueryMethod);
		this.queryMethodView.setText(queryMethod);
		this.confirmButton = (Button) findViewById(R.id.button1);
		this.cancelButton = (Button) findViewById(R.id.button2);
		confirmButton.setOnClickListener(new TradeConfirmResetListener(this));
		cancelButton.setOnClickListener(new TradeConfirmCancelListener(this));
		LinearLayout _priceLayout = (LinearLayout) findViewById(R.id.LinearLayout04);
		// The price row is hidden when no price was passed in, for example on a cancellation.
		if (price == null || "".equals(price)) {
			_priceLayout.setVisibility(View.GONE);
		} else {
			_priceLayout.setVisibility(View.VISIBLE);
		}

		// Defaults to opaque white in ARGB; buy and sell override it. The colour is applied to the
		// type, price and quantity text.
		int color = 0xFFFFFFFF;

		if (type == 1) {
			operTypeView.setText(R.string.buy);
			color = 0xFFFF0000;
		} else if (type == 2) {
			operTypeView.setText(R.string.sell);
			color = 0xFF1E90FF;
		} else if (type == 3) {
			operTypeView.setText(R.string.trade_cancel);
			// LinearLayout07 is the same view as numberLayout, so cancellations also hide the
			// quantity row.
			this.findViewById(R.id.LinearLayout07).setVisibility(View.GONE);
		} else if (type == 4) {
			operTypeView.setText(R.string.convert);
			numberLayout.setVisibility(View.GONE);
		} else if (type == 5) {

			operTypeView.setText(R.string.call_back);
			numberLayout.setVisibility(View.GONE);
		} else if (type == 6) {

			operTypeView.setText(R.string.eft_subscribe);
			numberLayout.setVisibility(View.GONE);
		} else if (type == 7) {

			operTypeView.setText(R.string.eft_redeem);
			numberLayout.setVisibility(View.GONE);
		}else if (type == 8) {

			operTypeView.setText(R.string.warrant_strike);
			numberLayout.setVisibility(View.GONE);
		}

		stockCodeView.setText(stockCode);
		stockNameView.setText(stkName);
		priceView.setText(price);
		numberView.setText(quantity);

		// Subscriptions label the figure as an amount and redemptions as shares; every other type
		// says quantity.
		if (type == 6) {
			amountLabel.setText("申购金额：");
		} else if (type == 7) {
			amountLabel.setText("赎回份额：");
		}
		else {
			amountLabel.setText("数量：");
		}
		operTypeView.setTextColor(color);
		priceView.setTextColor(color);
		numberView.setTextColor(color);

		// The order serial row is shown only for cancellations, the one type whose request sends
		// it.
		if (type == 3) {
			serialNumLayout.setVisibility(View.VISIBLE);
			serialNumView.setText(serialNo);
		}
		// Sizes are divided by the session font scale. A scale of 1.25 turns 20 into 16 and 22
		// into 17.6.
		float textSize = 20f;
		textSize /= SessionState.fontScale;
		operTypeView.setTextSize(textSize);
		stockNameView.setTextSize(textSize);
		stockCodeView.setTextSize(textSize);
		priceView.setTextSize(textSize);
		numberView.setTextSize(textSize);
		serialNumView.setTextSize(textSize);
		queryMethodView.setTextSize(textSize);
		titleView.setTextSize(22f / SessionState.fontScale);
		confirmButton.setTextSize(22f / SessionState.fontScale);
		cancelButton.setTextSize(22f / SessionState.fontScale);

		TextView myView = new TextView(this);
		// Resizes the labels at indexes 1 to 7 of ColumnConfig.textViewIds. Each id must exist in
		// this layout, since a missing one gives null and setTextSize would throw.
		for (int i = 1; i < 8; i++) {
			myView = (TextView) findViewById(ColumnConfig.textViewIds[i]);
			myView.setTextSize(textSize);
		}
	}

	/**
	 * Dialog 98 shows the stored risk warning with confirm and cancel listeners. Other ids go to
	 * the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 98:
			dialog = new AlertDialog.Builder(TradeConfirm.this)
					.setTitle(R.string.server_feedback).setMessage(errorMessage)
					.setPositiveButton(R.string.btn_Confirm,
							new TradeConfirmOkListener(this))
					.setNegativeButton(R.string.btn_Cancel,
							new TradeConfirmDismissListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Back is consumed whenever finished is true, which holds from submission until a failure path
	 * resets it.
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
	 * Opens dialog 98 with whatever errorMessage currently holds.
	 */
	@Override
	protected final void onPageReady() {
		showDialog(98);
	}

	/**
	 * Sends only after handleBack has set finished: sets loadCount to 1, sends with flag byte
	 * 0x24, then sends message 5.
	 */
	@Override
	public final void loadData() {
		if (finished) {
			SessionState.loadCount = 1;
			SessionState.sendRequest(this, this, (byte) 0x24, false);
			uiHandler.sendEmptyMessage(5);
		}
	}
}
