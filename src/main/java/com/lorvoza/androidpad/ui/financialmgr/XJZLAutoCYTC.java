/*
 * Runs a screen where the user signs, or cancels, an automatic participate-and-exit confirmation.
 * On first start it sends requestData plus the fund query string as tag 0. The actkind field of
 * the reply picks the screen: "0" offers cancellation, and "1" shows the agreement view and
 * fetches its text as tag 1. Successful replies are posted to uiHandler as requestType + 100, and
 * onPostResult then handles tags 0, 1 and 2 (the sign result). Listener classes get this activity
 * and share the package-visible signButton, retryPending and currentAction.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.views.EContractAgreeView;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

public class XJZLAutoCYTC extends BasicActivity
{
	private EContractAgreeView agreeView;
	private Button cancelButton;
	private TextView infoText;
	
	Button signButton;
	
	/**
	 * True after onCreate and after a failed or error reply to request 2. Only clearRetryPending
	 * resets it.
	 */
	boolean retryPending;
	
	/**
	 * Holds "-1" until the tag-0 reply arrives, then holds the reply's actkind, or "1" for an
	 * empty reply.
	 */
	String currentAction;
	
	/**
	 * Static package-level accessor, so code outside the instance (such as the listener classes)
	 * can reset the flag without a setter.
	 */
	static void clearRetryPending(XJZLAutoCYTC cytc) {
		cytc.retryPending = false;
	}
	
	protected void onCreate(Bundle paramBundle) {
		initLayout(paramBundle, R.layout.auto_cytc);

		// getExtras() must not be null here, or the next line throws.
		Bundle localBundle = getIntent().getExtras();
		this.requestData = localBundle.getString(ColumnConfig.extrasKey);
		// Only the text after "opt?" is kept. It becomes the prefix of the status request built in
		// onStart.
		this.requestData = StringUtils.substringAfter(this.requestData, "opt?");
		
		infoText = (TextView) findViewById(R.id.infoText);
		agreeView = (EContractAgreeView) findViewById(R.id.agreeView);
		// Stays hidden until a tag-0 reply with actkind "1" makes it visible.
		agreeView.setVisibility(View.GONE);
		agreeView.setAgreeText("我已阅读并同意上述文件");
		agreeView.setOnAgreeCheckedListener(new AutoCytcCheckListener(this));
		
		signButton = (Button) findViewById(R.id.signBtn);
		// Enabled only in the actkind "0" branch. The "1" branch leaves it disabled, with a gray
		// background.
		signButton.setEnabled(false);
		signButton.setOnClickListener(new AutoCytcSubmitListener(this));
		
		cancelButton = (Button) findViewById(R.id.CancelButton);
		cancelButton.setOnClickListener(new AutoCytcCancelListener(this));
		
		currentAction = "-1";
		retryPending = true;
	}
	
	protected void onStart() {
		// needsLoad comes from BasicActivity. Clearing it after the request is queued stops every
		// later onStart from sending the status query again.
		boolean bool = this.needsLoad;
		if (bool) {
			// String.valueOf turns a null requestData into the text "null" rather than throwing.
			StringBuilder localStringBuilder = new StringBuilder(String.valueOf(requestData));
			String str = SessionState.buildFundQueryString();
			String strUrl = localStringBuilder.append(str).toString();
			SessionState.newDataAccess().enqueueRequest(strUrl, (byte) 36, this, 0, true, true);
			this.needsLoad = false;
		}
		
		super.onStart();
	}
	
	protected final void onPostResult(int paramInt, Object paramObject) {
		ResponseData localResponseData = (ResponseData) paramObject;
		
	    if (localResponseData != null) {
	    	if (paramInt == 0) {
	    		// An empty response is handled as actkind "1", which shows the signing form.
	    		if (!localResponseData.isEmpty()) {
	    			// Any actkind other than "0" or "1" matches neither branch below, so the
	    			// screen stays as onCreate left it.
	    			currentAction = localResponseData.getString("actkind");
	    		}
	    		else {
	    			currentAction = "1";
	    		}
	    		
	    		if (currentAction.equals("0")) {
	    			infoText.setText("您已签署《自动参与、退出确认书》，是否取消");
	    			signButton.setBackgroundResource(R.drawable.red_zdf_btn);
	    			signButton.setText("取消签署");
	    			signButton.setEnabled(true);
	    		}
	    		else if (currentAction.equals("1")) {
	    			infoText.setVisibility(View.GONE);
	    			agreeView.setVisibility(View.VISIBLE);
	    			signButton.setBackgroundResource(R.drawable.gray_zdf_btn);
	    			signButton.setText("确认签署");
	    			
	    			StringBuilder localStringBuilder = new StringBuilder("tc_mfuncno=501&tc_sfuncno=31&alias=xjzl_qrs&page_size=2000&page_no=1");
	    			String ar = localStringBuilder.toString();
	    			// Tag 1 matches the paramInt == 1 branch, which fills the agreement view with
	    			// the title and content of the first row.
	    			SessionState.newDataAccess().enqueueRequest(ar, (byte) 0, this, 1, true, true);
	    			
	    			// Message 5 is sent right after the document request is queued, as the other
	    			// request helpers in these screens do.
	    			uiHandler.sendEmptyMessage(5);
	    		}
	    	}
	    	else if (paramInt == 1) {
	    		localResponseData.moveTo(0);
	    		agreeView.setTitle(localResponseData.getString("title"));
	    		agreeView.setLoadingText(localResponseData.getString("content"));
	    	}
	    	else if (paramInt == 2) {
	    		// Reads row 0 before the isEmpty test. An empty result falls back to the fixed
	    		// reminder text.
	    		localResponseData.moveTo(0);
	    		String str;
	    		if (!localResponseData.isEmpty()) {
	    			str = localResponseData.getString("msg");
	    		}
	    		else {
	    			str = "请务必在当日委托中查询确认";
	    		}
	    		
	    		PageParams localPageParams = new PageParams();
				localPageParams.reset();
				// Feedback pages after success use total -1, while the error pages in
				// onNetworkResponse use 0.
				localPageParams.setTotal(-1);
				localPageParams.setIndex(0);
				localPageParams.setPage(R.string.server_feedback);
				localPageParams.setKeyword(str);
				localPageParams.setEnabled(false);
				
				sendPageParams(localPageParams);
	    	}
	    }
	}
	
	public final void onNetworkResponse(byte[] data, boolean failed, int requestType)
	{
		// A transport failure turns the raw bytes into the error text through
		// ResponseParser.toText.
		if (failed)
		{
			PageParams params = new PageParams();
			params.reset();
			params.setTotal(0);
			params.setIndex(0);
			params.setPage(R.string.error);
			params.setKeyword(ResponseParser.toText(data));
			params.setEnabled(false);
			this.sendPageParams(params);
			// Only request 2 re-arms retryPending. Failures on tags 0 and 1 just show the error
			// page.
			if (requestType == 2)
			{
				this.retryPending = true;
				return;
			}
		}
		else
		{
			ResponseData resp = new ResponseData(data);
			if (resp.hasError())
			{
				PageParams params = new PageParams();
				params.reset();
				params.setTotal(0);
				params.setIndex(0);
				params.setPage(R.string.error);
				params.setKeyword(resp.getErrorMessage());
				params.setEnabled(false);
				this.sendPageParams(params);
				if (requestType == 2)
				{
					this.retryPending = true;
					return;
				}
			}
			else
			{
				Message msg  = new Message();
				// The tag is offset by 100 in the message code, so a tag-1 reply is posted with
				// what = 101 and carries the parsed ResponseData.
				msg.what = requestType + 100;
				msg.obj = resp;
				uiHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public final void onResponseText(byte[] data, boolean failed, String text)
	{

	}
}
