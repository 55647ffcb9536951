/*
 * Shows a prepared transfer description passed in the Intent's "content" extra, submits it on
 * confirmation and reports the server's answer. onCreate decides from that text whether this is an
 * account transfer, and that choice picks the error and success messages later. Replies go from
 * onNetworkResponse to onResponseText, which shows an error or a prompt page through
 * sendPageParams and clears submitted on failure. The submitted flag gates both loadData and the
 * back key.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.base.protocol.ResponseData;

public class TransferConfirm extends BasicActivity {

	/**
	 * True when the content text contains the account-transfer marker; it chooses between the two
	 * network-error resources and the two success prompts.
	 */
	private boolean isAccountTransfer;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Cleared on every failure path; while it is true, loadData may send and the back key is
	 * swallowed.
	 */
	boolean submitted;
	private TextView contentView;
	private TextView titleView;

	/**
	 * @see
	 * com.lorvoza.androidpad.ui.BasicActivity#onNetworkResponse(byte[],
	 * boolean, int)
	 */
	@Override
	public final void onNetworkResponse(byte[] data, boolean error, int length) {
		// A set ColumnConfig.loaded flag swallows one reply and clears the flag without touching
		// submitted.
		if (ColumnConfig.loaded) {
			ColumnConfig.loaded = false;
		} else {
			this.uiHandler.sendEmptyMessage(4);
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
				submitted = false;
			} else {
				// Replies that arrive while the activity is not resumed are dropped.
				if (this.isResumed) {
					onResponseText(data, error, this.extraParams);
				}
			}
		}
	}

	@Override
	public final void onResponseText(byte[] data, boolean error, String extras) {
		if (error) {
			PageParams pageParams = new PageParams();
			pageParams.reset();
			pageParams.setTotal(-1);
			pageParams.setIndex(0);
			pageParams.setPage(R.string.error);
			if (isAccountTransfer) {
				pageParams.setKeyword(getResources().getString(
						R.string.net_error_trans_2));
			} else {
				pageParams.setKeyword(getResources().getString(
						R.string.net_error_trans));
			}
			pageParams.setEnabled(false);
			sendPageParams(pageParams);
			submitted = false;
		} else {
			ResponseData page = new ResponseData(data);
			if (page.hasError()) {
				PageParams pageParams = new PageParams();
				pageParams.reset();
				pageParams.setTotal(-1);
				pageParams.setIndex(0);
				pageParams.setPage(R.string.error);
				pageParams.setKeyword(page.getErrorMessage());
				pageParams.setEnabled(false);
				sendPageParams(pageParams);
				submitted = false;
			} else if (!page.isAfterLast()) {
				PageParams pageParams = new PageParams();
				pageParams.reset();
				pageParams.setTotal(-1);
				pageParams.setIndex(0);
				pageParams.setPage(R.string.prompt);
				if (isAccountTransfer) {
					pageParams.setKeyword("请求已提交，请在查询帐户资金中查询");
				} else {
					pageParams.setKeyword("请求已提交，请在转帐查询中查看查询");
				}
				pageParams.setEnabled(false);
				sendPageParams(pageParams);
				// RESULT_OK is set only here; the failure paths leave the result unchanged.
				setResult(RESULT_OK);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.transferconfirm);
		this.titleView = (TextView) findViewById(R.id.TextView01);
		this.contentView = (TextView) findViewById(R.id.TextView02);
		this.confirmButton = (Button) findViewById(R.id.button1);
		this.cancelButton = (Button) findViewById(R.id.button2);

		this.secureMode = true;
		needsLoad = false;
		disableProgress();
		this.submitted = false;
		Bundle bundle = getIntent().getExtras();
		String content = bundle.getString("content");
		this.contentView.setText(content);
		this.titleView.setTextSize(22.0F / SessionState.fontScale);
		this.contentView.setTextSize(20.0F / SessionState.fontScale);
		this.confirmButton.setTextSize(22.0F / SessionState.fontScale);
		this.cancelButton.setTextSize(22.0F / SessionState.fontScale);
		// The marker is matched as a substring anywhere in the content.
		if (content.contains("资金帐户转帐")) {
			isAccountTransfer = true;
		} else {
			isAccountTransfer = false;
		}

		this.confirmButton.setOnClickListener(new ConfirmTransferListener(this));
		this.cancelButton.setOnClickListener(new CancelTransferListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		// While not submitted, control falls through to default and the base class handles the
		// back key.
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed while a transfer is submitted
			if (submitted) {
				flag = true;
				break;
			}
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * @see com.lorvoza.androidpad.ui.BasicActivity#loadData()
	 */
	@Override
	public final void loadData() {
		// With submitted false this call does nothing.
		if (submitted) {
			super.loadData();
		}
	}
}
