/*
 * Asks the user to confirm a buy (type 1) or early-termination (type 2) order held in requestData,
 * then sends it once. onCreate reads the type from the "t" extra and shows code, name, quantity
 * and operation from the query. For buys it also rewrites the query's quantity in hundreds. submit
 * sets submitted and calls the overridden loadData, which sends only while submitted is true, so
 * nothing goes out before confirmation. A reply produces either an error page with a cancelled
 * result, or result code 1 with a fixed feedback message followed by UI message 6.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

public class JTLConfirm extends BasicActivity {
	private Button confirmButton;
	private Button cancelButton;
	private TextView stockCodeView;
	private TextView stockNameView;
	private TextView numberView;
	private TextView operTypeView;
	private TextView noticeView;
	/**
	 * 1 for a buy, 2 for early termination; any other value shows no operation text and leaves the
	 * query unchanged.
	 */
	private int orderType;
	boolean submitted;

	@Override
	public final void onNetworkResponse(byte[] buffer, boolean success, int tc_sfuncno) {
		// If ColumnConfig.loaded is set, the reply is dropped and the flag cleared, so one reply
		// is consumed without display.
		if (!ColumnConfig.loaded) {
			submitted = true;
			uiHandler.sendEmptyMessage(4);
			SessionState.loadCount = 2;
			needsLoad = false;

			if (success) {
				PageParams params = new PageParams();
				params.reset();
				params.setTotal(-1);
				params.setIndex(0);
				params.setPage(R.string.error);
				params.setKeyword(getString(R.string.net_error));
				params.setEnabled(false);
				sendPageParams(params);
			} else {
				onResponseText(buffer, success, extraParams);
			}
		} else {
			ColumnConfig.loaded = false;
		}
	}
	
	@Override
	public final void onResponseText(byte[] buffer, boolean success, String url) {
		// Set before the reply is inspected, so even a failure leaves the order locked against a
		// second send.
		submitted = true;

		if (success) {
			setResult(RESULT_CANCELED);
			PageParams params = new PageParams();
			params.reset();
			params.setTotal(-1);
			params.setIndex(0);
			params.setPage(R.string.error);
			params.setKeyword(SessionState.newDataAccess().getErrorMessage());
			params.setEnabled(false);
			sendPageParams(params);
		} else {
			ResponseData data = new ResponseData(buffer);
			if (data.hasError()) {
				setResult(RESULT_CANCELED);
				PageParams params = new PageParams();
				params.reset();
				params.setTotal(-1);
				params.setIndex(0);
				params.setPage(R.string.error);
				params.setKeyword(data.getErrorMessage());
				params.setEnabled(false);
				sendPageParams(params);
			} else {
				setResult(1);

				PageParams params = new PageParams();
				params.reset();
				params.setTotal(-1);
				params.setIndex(0);
				params.setPage(R.string.server_feedback);
				params.setKeyword("委托已提交，请在当日委托中核查！");
				params.setEnabled(false);
				sendPageParams(params);

				uiHandler.sendEmptyMessage(6);
			}
		}
	}
	
	protected final void submit() {
		// Taps after the first do nothing.
		if (!submitted) {
			submitted = true;
			loadData();
		}
	}
	
	@Override
	protected void onCreate(Bundle saved) {
		super.initLayout(saved, R.layout.jtlconfirm);

		needsLoad = false;
		secureMode = true;
		disableProgress();
		submitted = false;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		orderType = bundle.getInt("t");

		operTypeView = (TextView) findViewById(R.id.OperType);
		stockCodeView = (TextView) findViewById(R.id.StockCode);
		stockNameView = (TextView) findViewById(R.id.StockName);
		numberView = (TextView) findViewById(R.id.Number);
		noticeView = (TextView) findViewById(R.id.Notice);
		
		confirmButton = (Button) findViewById(R.id.button1);
		cancelButton = (Button) findViewById(R.id.button2);
		confirmButton.setOnClickListener(new ConfirmListener(this));
		cancelButton.setOnClickListener(new ConfirmCloseListener(this));
		
		// These views are filled from requestData before the buy branch below alters orderqty, so
		// the number view keeps the original integer.
		stockCodeView.setText(ResponseParser.getParam(requestData, "stkcode"));
		stockNameView.setText(ResponseParser.getParam(requestData, "stkname"));
		numberView.setText(String.valueOf(ResponseParser.getIntParam(requestData, "orderqty", 0)));
		
		String holdFlag = ResponseParser.getParam(requestData, "holdflag");
		noticeView.setVisibility(View.GONE);
		
		switch (orderType) {
		case 1:
			operTypeView.setText("买入");
			
			// The notice appears only for a buy whose query has holdflag exactly "1".
			if (holdFlag.equals("1")) {
				noticeView.setVisibility(View.VISIBLE);
			}

			double number;
			// The integer quantity is divided by 100 as a double and written back as text. For
			// example, orderqty 500 becomes "5.0" and 250 becomes "2.5", while the view above
			// still shows 500. A missing quantity gives "0.0".
			number = (double) ResponseParser.getIntParam(requestData, "orderqty", 0) / 100;
			requestData = ResponseParser.setParam(requestData, "orderqty", "" + number);
			break;
		case 2:
			operTypeView.setText("提前终止 ");
			break;
		default:
			break;
		}

		applyTextSizes();
	}

	private void applyTextSizes() {
		// Everything starts at 20/fontScale. The first textViewIds entry and both buttons then get
		// 22/fontScale, so the earlier button sizes do not last.
		float scale = 20.0F / SessionState.fontScale;
		operTypeView.setTextSize(scale);
		stockCodeView.setTextSize(scale);
		stockCodeView.setTextSize(scale);
		stockNameView.setTextSize(scale);
		numberView.setTextSize(scale);
		confirmButton.setTextSize(scale);
		cancelButton.setTextSize(scale);
		noticeView.setTextSize(scale);

		for (int i = 0; i < 6; i ++) {
			TextView view = (TextView) findViewById(ColumnConfig.textViewIds[i]);
			if (i == 0) {
				view.setTextSize(22.0F / SessionState.fontScale);
			} else {
				view.setTextSize(scale);
			}
		}	
		confirmButton.setTextSize(22.0F / SessionState.fontScale);
		cancelButton.setTextSize(22.0F / SessionState.fontScale);
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;

		switch (keyCode) {
		// Once the order is submitted, back is consumed without effect.
		case KeyEvent.KEYCODE_BACK: {
			if (!submitted) {
				consumed = super.onKeyDown(keyCode, event);
			}
		}
		break;
		default:
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	@Override
	public final void loadData() {
		// Calls made before submit send nothing. A send uses loadCount 1 and request code 36, and
		// UI message 5 follows it.
		if (submitted) {
			SessionState.loadCount = 1;
			SessionState.sendRequest(this, this, (byte) 36, false);
			uiHandler.sendEmptyMessage(5);
		}
	}
}
