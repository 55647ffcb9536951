/*
 * Runs a two-step new-stock subscription: a first reply lists the stocks that can be subscribed,
 * and after confirmation a second request submits them all. The static state field steers every
 * step. At 0, getRequestData returns the inherited request data, and onResponseText parses the
 * candidate rows into the parallel codes, price, count and markets arrays and a summary text, then
 * sets state to 1. Any nonzero state makes getRequestData build the submit request from those
 * arrays and the session's fund records, and onResponseText then collects the server's row
 * messages into resultText. Replies arrive through onNetworkResponse, and every outcome is shown
 * with sendPageParams.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.base.protocol.ResponseData;

public class SGBSubscribeNewStockConfirm extends BasicActivity {
	private StringBuffer resultText;
	private String msg2;
	boolean submitted;
	private ResponseData response;
	private TextView textView3;
	private String summary;
	/**
	 * Parallel arrays filled from the first reply, one entry per row: code from column 0, price
	 * from 2, count from 3 and market from 5.
	 */
	private String[] codes;
	private String[] price;
	private String[] count;
	private String[] markets;
	private String money;
	/**
	 * Makes the submitted change in loadData happen only the first time state is 2.
	 */
	private boolean flag = false;

	/**
	 * Static, so every instance shares it; onCreate resets it to 0, a zero-share row sets -1 and a
	 * fully parsed first reply sets 1.
	 */
	static int state;

	@Override
	public final Object getRequestData() {
		if (state != 0) {
			String password = SessionState.tradePassword;
			ResponseData fundRecords = SessionState.getFundRecords();
			String secuids = "";
			String fundids = "";
			String codeList = "";
			String qtyList = "";
			String strPrice = "";
			String strMarket = "";

			// Each value is appended with a leading comma that substring(1) strips at the end,
			// e.g. codes "A" and "B" give ",A,B" and then "A,B".
			for (int i = 0; i< this.codes.length;i++)
			{
				codeList = codeList + "," +this.codes[i];
				strMarket = strMarket + "," +this.markets[i];
				strPrice = strPrice + "," +this.price[i];
				qtyList = qtyList + "," +this.count[i];
				// Find the account record of this stock's market
				while (!fundRecords.isAfterLast()) {
					if (this.markets[i].equals(fundRecords.getString("market"))) {
						secuids = secuids + "," +fundRecords.getString("secuid");
						fundids = fundids + "," +fundRecords.getString("fundid");
						break;
					}
					fundRecords.next();
				}
				// Rewinds the cursor so the next code's search starts from the first record.
				fundRecords.moveToFirst();
			}
			 // The trading password parameter is filled from the session's trade password.
			 return "tc_mfuncno=3500&tc_sfuncno=16&" +
				 SessionState.commonParams
				 + "&fundids=" + fundids.substring(1) + "&trdpwd="
						 + password + "&price=" + strPrice.substring(1)
						 + "&markets=" +strMarket.substring(1) + "&secuids=" + secuids.substring(1) +
						 "&qty=" + qtyList.substring(1) + "&codes=" + codeList.substring(1);
		}
		// At state 0 the request data inherited from the base class is sent unchanged.
		return this.requestData;
	}

	@Override
	public final void onNetworkResponse(byte[] bytes,boolean error,int length) {
		// A set ColumnConfig.loaded flag swallows one reply and clears the flag.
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
				this.submitted = false;
			} else if (this.isResumed) {
				onResponseText(bytes, false, this.extraParams);
			}
		}
	}

	@Override
	public final void onResponseText(byte[] bytes,boolean error,String extras) {
		if (error) {
			PageParams errorParams = new PageParams();
			errorParams.reset();
			errorParams.setTotal(-1);
			errorParams.setIndex(0);
			errorParams.setPage(R.string.error);
			errorParams.setKeyword(SessionState.newDataAccess()
					.getErrorMessage());
			errorParams.setEnabled(false);
			sendPageParams(errorParams);
			this.submitted = true;
		} else {
			if (state == 0) {
				// The summary opens with the available funds and the strategy taken from the
				// Intent extras, then gets one block per row.
				summary = ("可用资金：" + this.money + " 元" + "\n申购策略："
						+ this.msg2 + "\n");
				this.response = new ResponseData(bytes);
				if (this.response.hasError()) {
					setResult(0);
					PageParams failureParams = new PageParams();
					failureParams.reset();
					failureParams.setTotal(-1);
					failureParams.setIndex(0);
					failureParams.setPage(R.string.error);
					failureParams.setKeyword(this.response
							.getErrorMessage());
					failureParams.setEnabled(false);
					sendPageParams(failureParams);
				} else {

					// The arrays are sized to the row count before the cursor is walked, and j
					// indexes the current row.
					int count = this.response.getRowCount();
					this.codes = new String[count];
					this.price = new String[count];
					this.count = new String[count];
					this.markets = new String[count];

					for (int j = 0; !this.response.isAfterLast(); j++) {
						this.summary = (this.summary
								+ this.response.getString(1) + "("
								+ this.response.getString(0) + ")");
						// A row whose column 3 is 0 or negative aborts the whole parse: state
						// becomes -1, the error page shows the summary so far with a zero-shares
						// note, and rows stored before it stay in the arrays.
						if (Integer.parseInt(this.response
								.getString(3)) <= 0) {
							state = -1;
							setResult(0);
							PageParams zeroParams = new PageParams();
							zeroParams.reset();
							zeroParams.setTotal(-1);
							zeroParams.setIndex(0);
							zeroParams.setPage(R.string.error);
							zeroParams.setKeyword(this.summary
									+ "可申购股数为0股");
							zeroParams.setEnabled(false);
							sendPageParams(zeroParams);
							return;
						}

						this.codes[j] = this.response.getString(0);
						this.count[j] = this.response.getString(3);
						this.price[j] = this.response.getString(2);
						this.markets[j]= this.response.getString(5);
						this.summary = (this.summary + " \n价格："
								+ this.response.getString(2) + " 元" + "   \n股数："
								+ this.response.getString(3) + " 股 \n申购金额："
								+ this.response.getString(4) + " 元 \n\n");

						this.response.next();
					}

					// The parsed response is dropped and secure mode turned on before message 6 is
					// posted to the UI handler.
					this.response = null;
					state = 1;
					this.secureMode = true;
					this.uiHandler.sendEmptyMessage(6);
				}
			} else {
				this.response = new ResponseData(bytes);
				if (this.response.hasError()) {
					setResult(0);
					PageParams failureParams = new PageParams();
					failureParams.reset();
					failureParams.setTotal(-1);
					failureParams.setIndex(0);
					failureParams.setPage(R.string.error);
					failureParams.setKeyword(this.response
							.getErrorMessage());
					failureParams.setEnabled(false);
					sendPageParams(failureParams);
				} else {
					while (true) {
						if (this.response.isAfterLast()) {
							setResult(1);
							PageParams feedbackParams = new PageParams();
							feedbackParams.reset();
							feedbackParams.setTotal(-1);
							feedbackParams.setIndex(0);
							feedbackParams.setPage(R.string.server_feedback);
							feedbackParams.setKeyword(this.resultText
									.toString());
							feedbackParams.setEnabled(false);
							sendPageParams(feedbackParams);
							break;
						}
						// Each row adds "column 0: column 1" and a newline to resultText; once the
						// cursor passes the last row, the whole text is shown as server feedback
						// with result 1.
						StringBuffer buffer = this.resultText;
						StringBuilder builder = new StringBuilder(
								String.valueOf(this.response
										.getString(0)));
						String line = builder.append(": ")
								.append(this.response.getString(1)).append("\n")
								.toString();
						buffer.append(line);
						this.response.next();
					}
				}
			}
		}
	}

	@Override
	protected final void refreshView() {
		// 0 is View.VISIBLE; onCreate hid the frame with 8, View.GONE, so the content stays hidden
		// until this runs.
		contentFrame.setVisibility(0);
		this.textView3.setText(this.summary);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.margin_tradeconfirm);
		disableProgress();
		this.secureMode = true;
		this.submitted = false;
		this.contentFrame.setVisibility(8);
		this.textView3 = ((TextView) findViewById(R.id.TextView01));
		TextView summaryView = this.textView3;
		float f1 = 22.0F / SessionState.fontScale;
		summaryView.setTextSize(f1);
		this.textView3.setTextColor(-1);
		TextView titleView = (TextView) findViewById(R.id.TextView02);
		float f2 = 22.0F / SessionState.fontScale;
		titleView.setTextSize(f2);
		Button confirmButton = (Button) findViewById(R.id.button1);
		Button cancelButton = (Button) findViewById(R.id.button2);
		confirmButton.setOnClickListener(new ConfirmButtonListener(this, confirmButton));
		cancelButton.setOnClickListener(new CancelFinishListener(this));
		this.money = getIntent().getStringExtra("money");
		this.msg2 = getIntent().getStringExtra("policy");
		// Reset here because the static field may still hold a value from an earlier instance.
		state = 0;
		this.resultText = new StringBuffer();
	}

	@Override
	public final void loadData() {
		// The base loadData runs on every call; only the first call with state 2 also sets
		// submitted.
		if ((!this.flag) && (state == 2)) {
			this.flag = true;
			this.submitted = true;
		}
		super.loadData();
	}
}
