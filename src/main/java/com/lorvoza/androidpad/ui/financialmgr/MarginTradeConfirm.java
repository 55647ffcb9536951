/*
 * Shows a margin-trade order read from Intent extras for the user to confirm, then sends the
 * request and reports the server's answer. onCreate fills the text view from the extras and wires
 * the two buttons, and getRequestData appends the shared session parameters to the passed request
 * URL. A network reply goes through onNetworkResponse, which hands non-error data to
 * onResponseText. onResponseText parses the reply, sets the activity result to 0 on failure or 1
 * on success, and shows the outcome through sendPageParams. Successful margin buys and short sells
 * also add the stock to the watch list, and the back key is swallowed once any reply has arrived.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.base.protocol.ResponseData;

public class MarginTradeConfirm extends BasicActivity {
	private Button confirmButton;
	private Button cancelButton;
	String requestUrl;
	Intent intent;
	/**
	 * True when the launching Intent carried any non-null "type" extra; it turns off the
	 * watch-list step in onResponseText.
	 */
	private boolean typeSet = false;
	private String extraValue;
	private String msg3;
	private String stkcode;
	private String operation;
	/**
	 * Set when a reply is handled; it gates both loadData and the back-key handling in onKeyDown.
	 */
	boolean responded;
	public static String EXTRA_KEY_M = "h";

	@Override
	public final Object getRequestData() {
		// The "requrl" extra read in onCreate and the session's common parameters, joined by "&".
		return this.requestUrl + "&" + SessionState.commonParams;
	}

	@Override
	public final void onNetworkResponse(byte[] data,
			boolean error, int length) {
		// A set ColumnConfig.loaded flag makes this call swallow one reply and clear the flag, so
		// that reply neither marks responded nor reaches onResponseText.
		if (ColumnConfig.loaded) {
			ColumnConfig.loaded = false;
		} else {
			this.responded = true;
			this.uiHandler.sendEmptyMessage(4);
			SessionState.loadCount = 2;
			this.needsLoad = false;
			// A transport error gets a fixed network-error page; otherwise the bytes are parsed
			// with error forced to false.
			if (error) {
				PageParams pageParams = new PageParams();
				pageParams.reset();
				pageParams.setTotal(-1);
				pageParams.setIndex(0);
				pageParams.setPage(R.string.error);
				pageParams.setKeyword(getResources().getString(
						R.string.net_error));
				pageParams.setEnabled(false);
				sendPageParams(pageParams);
			} else {
				onResponseText(data, false, this.extraParams);
			}
		}
	}

	@Override
	public final void onResponseText(byte[] data,
			boolean error, String extras) {
		this.responded = true;
		if (error) {
			// Each outcome below is sent as a PageParams with total -1, index 0 and enabled false,
			// differing only in title resource and message; errors return result 0 and success
			// returns 1.
			setResult(0);
			PageParams errorParams = new PageParams();
			errorParams.reset();
			errorParams.setTotal(-1);
			errorParams.setIndex(0);
			errorParams.setPage(R.string.error);
			errorParams.setKeyword(SessionState.newDataAccess()
					.getErrorMessage());
			errorParams.setEnabled(false);
			sendPageParams(errorParams);
		} else {
			ResponseData page = new ResponseData(data);
			if (page.hasError()) {
				setResult(0);
				PageParams failureParams = new PageParams();
				failureParams.reset();
				failureParams.setTotal(-1);
				failureParams.setIndex(0);
				failureParams.setPage(R.string.error);
				failureParams.setKeyword(page.getErrorMessage());
				failureParams.setEnabled(false);
				sendPageParams(failureParams);
			} else {
				String message = "";
				// A reply with no rows still counts as success but only asks the user to look the
				// order up; a reply with rows gets the submitted message and the watch-list step.
				if (page.isAfterLast()) {
					message = "请务必在当日委托中查询确认";
				} else {
					message = "委托已提交，请在当日委托中核查！";
					// Margin buys and short sells put the stock on the watch list
					if (!this.typeSet && (this.operation.equals("融资买入")
							|| this.operation.equals("融券卖出"))) {
						// The suffix is msg3 mod 2 plus 1, so "0" or "2" give 1, "1" or "3" give
						// 2, and an absent "m" extra gives 1; e.g. stkcode "600000" with msg3 "1"
						// becomes "600000.2".
						int suffix = this.msg3 != null
								? Integer.valueOf(this.msg3).intValue() % 2 + 1
								: 1;
						String watchCode = this.stkcode + "." + suffix;
						// This is a substring test on the string form of the code collection, so
						// the code is added only when that text does not already contain
						// watchCode.
						if (!WatchList.getInstance(this).getCodes().toString()
								.contains(watchCode)) {
							WatchList.getInstance(this);
							// With alerts on, the code goes through requestStockInfo; otherwise it
							// is added to the list directly.
							if (WatchList.isAlertOn()) {
								WatchList.getInstance(this)
										.requestStockInfo(this, watchCode);
							} else {
								WatchList.getInstance(this).addCode(watchCode);
							}
						}
					}
				}
				setResult(1);
				PageParams feedbackParams = new PageParams();
				feedbackParams.reset();
				feedbackParams.setTotal(-1);
				feedbackParams.setIndex(0);
				feedbackParams.setPage(R.string.server_feedback);
				feedbackParams.setKeyword(message);
				feedbackParams.setEnabled(false);
				sendPageParams(feedbackParams);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.secureMode = true;
		this.responded = false;
		this.needsLoad = false;
		disableProgress();
		this.intent = getIntent();
		this.requestUrl = this.intent.getStringExtra("requrl");
		this.extraValue = this.intent.getStringExtra(EXTRA_KEY_M);
		this.msg3 = this.intent.getStringExtra("m");
		String type = this.intent.getStringExtra("type");
		if (type != null)
			this.typeSet = true;
		this.operation = this.intent.getStringExtra("operate");
		this.stkcode = this.intent.getStringExtra("stkcode");
		String stkname = this.intent.getStringExtra("stkname");
		String price = this.intent.getStringExtra("price");
		String quantity = this.intent.getStringExtra("quantity");
		String queryMethod = this.intent.getStringExtra("querymethod");
		String currency = this.intent.getStringExtra("currency");
		String payment = this.intent.getStringExtra("payment");
		String direction = this.intent.getStringExtra("direction");
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.margin_tradeconfirm, null);
		TextView titleView = (TextView) view
				.findViewById(R.id.TextView02);
		TextView contentView = (TextView) view
				.findViewById(R.id.TextView01);
		this.confirmButton = ((Button) view.findViewById(R.id.button1));
		this.cancelButton = ((Button) view.findViewById(R.id.button2));
		// Each size is divided by the session's font scale, e.g. 22 at scale 1.1 gives 20.
		float f1 = 22.0F / SessionState.fontScale;
		titleView.setTextSize(f1);
		float f2 = 20.0F / SessionState.fontScale;
		contentView.setTextSize(f2);
		float f3 = 22.0F / SessionState.fontScale;
		this.confirmButton.setTextSize(f3);
		float f4 = 22.0F / SessionState.fontScale;
		this.cancelButton.setTextSize(f4);
		// -1 is the ARGB int 0xFFFFFFFF, opaque white.
		int color = -1;
		contentView.setTextColor(color);
		// Each line is two spaces, a label, the value and a newline. The operation line always
		// appears, and each later line is added only when its extra is non-empty, in the fixed
		// order direction, code, name, price, quantity, quote method, currency, repayment amount.
		String content = "  委托：" + this.operation + "\n";
		if (!StringUtils.isEmpty(direction)) {
			StringBuilder builder = new StringBuilder(
					String.valueOf(content)).append("  方向：");
			content = builder.append(direction).append("\n").toString();
		}
		if (!StringUtils.isEmpty(this.stkcode)) {
			StringBuilder builder = new StringBuilder(
					String.valueOf(content)).append("  代码：");
			content = builder.append(this.stkcode).append("\n").toString();
		}
		if (!StringUtils.isEmpty(stkname)) {
			StringBuilder builder = new StringBuilder(
					String.valueOf(content)).append("  名称：");
			content = builder.append(stkname).append("\n").toString();
		}
		if (!StringUtils.isEmpty(price)) {
			StringBuilder builder = new StringBuilder(
					String.valueOf(content)).append("  价格：");
			content = builder.append(price).append("\n").toString();
		}
		if (!StringUtils.isEmpty(quantity)) {
			StringBuilder builder = new StringBuilder(
					String.valueOf(content)).append("  数量：");
			content = builder.append(quantity).append("\n").toString();
		}
		if (!StringUtils.isEmpty(queryMethod)) {
			StringBuilder builder = new StringBuilder(
					String.valueOf(content)).append("  报价方式：");
			content = builder.append(queryMethod).append("\n").toString();
		}
		if (!StringUtils.isEmpty(currency)) {
			StringBuilder builder = new StringBuilder(
					String.valueOf(content)).append("  币种：");
			content = builder.append(currency).append("\n").toString();
		}
		if (!StringUtils.isEmpty(payment)) {
			StringBuilder paymentBuilder = new StringBuilder(
					String.valueOf(content)).append("  还款金额：");
			StringBuilder paymentLine = paymentBuilder
					.append(payment).append("\n");
			content = paymentLine.toString();
		}
		contentView.setText(content);
		this.confirmButton.setOnClickListener(new ConfirmSubmitListener(this));
		this.cancelButton.setOnClickListener(new ConfirmCancelListener(this));
		// The inflated view is handed to the base class only after all text and listeners are set.
		super.initWithContent(savedInstanceState, view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		// 4 is the Android back key code; with no reply yet, control falls through to default and
		// the base class handles the key.
		case 4:
			// The back key is consumed once a response has arrived
			if (this.responded) {
				handled = true;
				break;
			}
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public final void loadData() {
		// Nothing is sent until responded is true; then loadCount becomes 1 and the request goes
		// out with flag 36 in secure mode, which onCreate turns on, or 0 otherwise.
		if (this.responded) {
			SessionState.loadCount = 1;
			SessionState.sendRequest(this, this,
					this.secureMode ? (byte) 36 : (byte) 0, false);
		}
	}
}
