/*
 * Shows whether the account-opening steps are done, with a button to continue them. The
 * constructor binds the layout and calls startLoading, and sendRequest queues the status query
 * with request id 0. onNetworkResponse reports transport or server errors through the activity's
 * error page and posts good replies to responseHandler. handleMessageResult then reads the
 * sign_value rows to set the text, the button visibility and the SessionChecker flag. openProcess
 * starts XJZLOpenProcess, and a result code of 1 given to handleActivityResult reloads the status.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionChecker;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;

public final class OpenProcessView2 extends CommunicationView {
	private TextView headerText;
	private TextView infoText;
	private Button confirmButton;
	
	public OpenProcessView2(Context context, PageIntent pageInfo) {
		super(context, R.layout.open_process_view, pageInfo);
		active = true;
		headerText = (TextView)findView(R.id.HeaderText);
		infoText = (TextView)findView(R.id.infoText);
		confirmButton = (Button)findView(R.id.confirmButton);
		headerText.setText(pageInfo.group);
		// Sizes are divided by fontScale, so with a scale of 1.2 the 24f header becomes 20.
		headerText.setTextSize(24f/SessionState.fontScale);
		confirmButton.setBackgroundResource(R.drawable.orange_btn);
		confirmButton.setOnClickListener(new OpenProcessStartListener(this));
		infoText.setTextSize(22f/SessionState.fontScale);
		confirmButton.setTextSize(20f/SessionState.fontScale);
		// Loading starts only after the views and the button listener are set up.
		startLoading();		
	}
	
	protected final void handleMessageResult(int what, Object result) {
		ResponseData[] data = (ResponseData[])result;
        if (data == null || what != 0) return;
        data[0].moveTo(0);
        // With no rows in the second table, the texts, the button and the SessionChecker flag keep
        // their earlier state.
        int count = data[1].getRowCount();
		if (count > 0) {
			data[1].moveTo(0);
			String value1 = data[1].getString("sign_value");
			// enabled ends true only if each of the first four rows, or all rows when there are
			// fewer, has sign_value 1. A 0 row forces false, any other value fails the equals
			// test, and rows after the fourth are not read. For example, the values 1, 1, 2 end
			// false at the third row.
			boolean enabled = false;
			if (!value1.equals("0")) {
				enabled = value1.equals("1");
			}
			if (count > 1) {
				data[1].moveTo(1);
				String value2 = data[1].getString("sign_value");
				if (!value2.equals("0")) {
					if (enabled) {
						enabled = value2.equals("1");
					}
				} else {
					enabled = false;
				}
				if (count > 2) {
					data[1].moveTo(2);
					String value3 = data[1].getString("sign_value");
					if (!value3.equals("0")) {
						if (enabled) {
							enabled = value3.equals("1");
						}
					} else {
						enabled = false;
					}
					if (count > 3) {
						data[1].moveTo(3);
						String value4 = data[1].getString("sign_value");
						if (!value4.equals("0")) {
							if (enabled) {
								enabled = value4.equals("1");
							}
						} else {
							enabled = false;
						}						
					}
				}				
			}

			// When complete, the confirm button is hidden and the account is marked opened.
			// Otherwise the button is shown and the flag is cleared.
			if (enabled) {
				infoText.setText(context.getString(R.string.open_complete));
				confirmButton.setVisibility(View.GONE);
				SessionChecker.getInstance().setAccountOpened(true);
			} else {
				infoText.setText(context.getString(R.string.open_not_complete));
				confirmButton.setVisibility(View.VISIBLE);
				SessionChecker.getInstance().setAccountOpened(false);
			}
		}
	}

	protected final void onResponseData(ResponseData data, boolean isRefresh) {

	}
	
	public void onNetworkResponse(byte[] data, boolean error, int requestId) {
		// Message 2 goes to uiHandler before any branch, so it is sent for errors and successes
		// alike.
		uiHandler.sendEmptyMessage(2);

		// A transport error shows the raw reply as text on the error page. A parsed reply whose
		// first table has an error shows that table's message instead.
		if (error) {
			PageParams para = new PageParams();
			para.reset();
			para.setTotal(0);
			para.setIndex(0);
			para.setPage(R.string.error);
			para.setKeyword(ResponseParser.toText(data));
			para.setEnabled(false);
			((BasicActivity) context).sendPageParams(para);
		} else {
			ResponseData[] array = ResponseData.parse(data);
			if (array[0].hasError()) {
				PageParams para = new PageParams();
				para.reset();
				para.setTotal(0);
				para.setIndex(0);
				para.setPage(R.string.error);
				para.setKeyword(array[0].getErrorMessage());
				para.setEnabled(false);
				((BasicActivity) context).sendPageParams(para);
			} else {
				Message msg = new Message();
				// The what code is offset by 100, so request id 0 posts message 100.
				msg.what = requestId + 100;
				msg.obj = array;
				responseHandler.sendMessage(msg);				
			}
		}
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the shown status unchanged, and false is returned in every
		// case.
		if (resultCode == 1) {
			startLoading();
		}
		return false;
	}
	
	public final void sendRequest() {
		// Query type 3 from buildMyFundQuery plus fixed tacode and ofcode, queued with request id
		// 0.
		String extraInfo = SessionState.buildMyFundQuery(3) + "&tacode=8&ofcode=931204";
		SessionState.newDataAccess().enqueueRequest(extraInfo, (byte)36, this, 0, true, true);		
	}
	
	/**
	 * Registers this view as the activity's result listener, then starts XJZLOpenProcess with
	 * requestQuery under ColumnConfig.extrasKey and request code 0.
	 */
	public void openProcess() {		
		Intent it = new Intent();
		it.putExtra(ColumnConfig.extrasKey, requestQuery);		
		it.setClass(context, XJZLOpenProcess.class);			
		((BasicActivity)context).setPageListener(this);
		((BasicActivity)context).startActivityForResult(it,0);
	}
}
