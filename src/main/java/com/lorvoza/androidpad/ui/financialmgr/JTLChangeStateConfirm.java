/*
 * Confirms a change to the hold flag of one item and submits it. onCreate fills the read-only
 * fields from the "r", "m", "n", "a" and "p" extras, keeps "r" as the request query, and presets
 * the check box from that query's holdflag. submit writes the box state back as holdflag and calls
 * loadData at most once, guarded by submitted; once that flag is set, the back key no longer
 * leaves. Replies reach onNetworkResponse and, unless ColumnConfig.loaded is set, onResponseText,
 * which sets the activity result and shows either an error page or a fixed feedback message.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

public class JTLChangeStateConfirm extends BasicActivity {
	private Button confirmButton;
	private Button cancelButton;
	private TextView stockCodeView;
	private TextView stockNameView;
	private TextView moneyView;
	private TextView dealDateView;
	private TextView expireDateView;
	private LinearLayout holdLayout;
	private CheckBox holdCheckBox;
	/**
	 * Guards against a second submission; once true, the back key no longer leaves the screen.
	 */
	boolean submitted;
	
	@Override
	public final void onNetworkResponse(byte[] buffer, boolean success, int tc_sfuncno) {
		// If ColumnConfig.loaded is set, this reply is skipped and the flag cleared, so only the
		// next reply is processed.
		if (!ColumnConfig.loaded) {
			submitted = true;
			uiHandler.sendEmptyMessage(4);
			// loadCount becomes 2 and needsLoad is cleared before either branch below runs.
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
				// extraParams is passed as the url argument, which onResponseText does not read.
				onResponseText(buffer, success, extraParams);
			}
		} else {
			ColumnConfig.loaded = false;
		}
	}
	
	@Override
	public final void onResponseText(byte[] buffer, boolean success, String url) {
		// Marked submitted even on error, so a failed reply still blocks resubmission and the back
		// key.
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
				// Result code 1 marks acceptance; both error branches leave RESULT_CANCELED.
				setResult(1);
				
				PageParams params = new PageParams();
				params.reset();
				params.setTotal(-1);
				params.setIndex(0);
				params.setPage(R.string.server_feedback);
				params.setKeyword("更改续做状态已提交，请查询");
				params.setEnabled(false);
				sendPageParams(params);
			}
		}
	}
	
	protected final void submit() {
		if (!submitted) {
			submitted = true;
			// The check box overrides any holdflag already in the query: checked gives "1",
			// unchecked "0".
			requestData = ResponseParser.setParam(requestData, "holdflag", holdCheckBox.isChecked() ? "1" : "0"); 
			loadData();
		}
	}
	
	@Override
	protected void onCreate(Bundle saved) {
		super.initLayout(saved, R.layout.jtl_chg_state);
		
		// onCreate makes no request here; the loadData call in this class is the one inside
		// submit.
		needsLoad = false;
		secureMode = true;
		disableProgress();
		submitted = false;
		
		stockCodeView = (TextView) findViewById(R.id.StockCode);
		stockNameView = (TextView) findViewById(R.id.StockName);
		moneyView = (TextView) findViewById(R.id.Money);
		dealDateView = (TextView) findViewById(R.id.DealDate);
		expireDateView = (TextView) findViewById(R.id.ExpireDate);
		confirmButton = (Button) findViewById(R.id.button1);
		cancelButton = (Button) findViewById(R.id.button2);
		
		holdCheckBox = (CheckBox) findViewById(R.id.CheckBox01);
		holdLayout = (LinearLayout) findViewById(R.id.LinearLayout07);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		requestData = bundle.getString("r");
		dealDateView.setText(bundle.getString("m"));
		expireDateView.setText(bundle.getString("n"));
		moneyView.setText(bundle.getString("a"));
		stockNameView.setText(bundle.getString("p"));
		
		stockCodeView.setText(ResponseParser.getParam(requestData, "stkcode"));
		String holdFlag = ResponseParser.getParam(requestData, "holdflag");
		
		// Only the exact string "1" checks the box; any other value, including an empty one,
		// leaves it clear.
		if (holdFlag.equals("1")) {
			holdCheckBox.setChecked(true);
		} else {
			holdCheckBox.setChecked(false);
		}
		
		float scale = 20.0F / SessionState.fontScale;
		// The first seven ids in ColumnConfig.textViewIds are resized. Index 0 gets 22/fontScale
		// and the rest 20/fontScale, e.g. 22 and 20 at a scale of 1.0, or 11 and 10 at 2.0.
		for (int i = 0; i < 7; i ++) {
			TextView view = (TextView) findViewById(ColumnConfig.textViewIds[i]);
			
			if (i == 0) {
				view.setTextSize(22.0F / SessionState.fontScale);
			} else {
				view.setTextSize(scale);
			}
		}
				
		stockCodeView.setTextSize(scale);
		stockNameView.setTextSize(scale);
		moneyView.setTextSize(scale);
		dealDateView.setTextSize(scale);
		expireDateView.setTextSize(scale);

		confirmButton.setTextSize(22.0F / SessionState.fontScale);
		cancelButton.setTextSize(22.0F / SessionState.fontScale);
		confirmButton.setOnClickListener(new ChangeStateConfirmListener(this));
		cancelButton.setOnClickListener(new ChangeStateCloseListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;

		switch (keyCode) {
		// Once submitted is set, back is swallowed: the method returns true without calling super.
		// Before that, back behaves normally.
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
}
