/*
 * Shows a confirmation dialog whose body text comes from the "show_text" extra, with OK and cancel
 * buttons wired to listener classes. While backBlocked is true, the back key is swallowed and
 * loadData sends requestData as tag 0. A failure or server error sets RESULT_CANCELED, shows an
 * error page and clears backBlocked so the user can leave. A successful reply is posted as
 * requestType + 100, and onPostResult for tag 0 sets result 1 and shows the feedback text.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;

public class XJZLCommonConfirm extends BasicActivity
{
	private Button positiveButton;
	private Button negativeButton;
	
	/**
	 * Starts false in onCreate, is set only through blockBack, and is cleared by either error path
	 * of onNetworkResponse.
	 */
	boolean backBlocked;

	/**
	 * Static package-level setter, used by code outside the instance to lock the back key and
	 * enable loadData.
	 */
	static void blockBack(XJZLCommonConfirm confirm)
	{
		confirm.backBlocked = true;
	}

	protected void onCreate(Bundle paramBundle)
	{
		// With needsLoad cleared, nothing requests data automatically. The request is sent only
		// from loadData.
		this.needsLoad = false;
		this.backBlocked = false;
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View localView1 = inflater.inflate(R.layout.margin_tradeconfirm, null);
		TextView localTextView1 = (TextView)localView1.findViewById(R.id.TextView02);
		TextView localTextView2 = (TextView)localView1.findViewById(R.id.TextView01);
		this.positiveButton = ((Button)localView1.findViewById(R.id.button1));
		this.negativeButton = ((Button)localView1.findViewById(R.id.button2));
		
		float mFontSize = SessionState.fontScale;
		// Sizes are divided by the session font scale, so with fontScale 1.1 the 22-point size
		// becomes 20.
		localTextView1.setTextSize(22.0F / mFontSize);
		localTextView2.setTextSize(20.0F / mFontSize);
		this.positiveButton.setTextSize(22.0F / mFontSize);
		this.negativeButton.setTextSize(22.0F / mFontSize);
		
		
		// This overrides the scaled size set a few lines above for the same view, leaving the body
		// text at a fixed 20.
		localTextView2.setTextSize(20.0F);
		// -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
		localTextView2.setTextColor(-1);
		localTextView2.setText(getIntent().getStringExtra("show_text"));
		localTextView2.setLineSpacing(3.4F, 1.0F);
		localTextView2.setPadding(10, 10, 10, 0);
		
		positiveButton.setOnClickListener(new CommonConfirmOkListener(this));
		negativeButton.setOnClickListener(new CommonConfirmCancelListener(this));
		
		// The inflated view is handed to the base class only after the buttons have their
		// listeners.
		super.initWithContent(paramBundle, localView1);
	}
	
	protected final void onPostResult(int paramInt, Object paramObject)
	{
		ResponseData localResponseData = (ResponseData) paramObject;
		if ((localResponseData != null) && (paramInt == 0)) {
			
			String str;
			if (!localResponseData.isEmpty()) {
				str = getIntent().getStringExtra("show_result");
				
				// A non-empty "show_result" extra takes priority over the server's msg field,
				// which is used only when the extra is missing or empty.
				if ((str == null) || (str.length() <= 0)) {
					str = localResponseData.getString("msg");
				}
			}
			else {
				str = "请务必在当日委托中查询确认";
			}
			
			// Result 1 is set before the feedback page is sent, so the caller receives it whenever
			// this activity finishes.
			setResult(1);
			
			PageParams localPageParams = new PageParams();
			localPageParams.reset();
			localPageParams.setTotal(-1);
			localPageParams.setIndex(0);
			localPageParams.setPage(R.string.server_feedback);
			localPageParams.setKeyword(str);
			localPageParams.setEnabled(false);
			
			sendPageParams(localPageParams);
		}
	}
	
	public final void onNetworkResponse(byte[] data, boolean failed, int requestType)
	{
		if (failed)
		{
			// The failure path cancels the result, so the caller can tell it apart from result 1.
			setResult(RESULT_CANCELED);
			
			PageParams localPageParams = new PageParams();
			localPageParams.reset();
			localPageParams.setTotal(-1);
			localPageParams.setIndex(0);
			localPageParams.setPage(R.string.error);
			localPageParams.setKeyword(ResponseParser.toText(data));
			localPageParams.setEnabled(false);
			this.sendPageParams(localPageParams);

			// Clearing the lock lets the back key work again after an error.
			this.backBlocked = false;
		}
		else
		{
			ResponseData resp = new ResponseData(data);
			if (resp.hasError())
			{
				setResult(RESULT_CANCELED);
				
				PageParams localPageParams = new PageParams();
				localPageParams.reset();
				localPageParams.setTotal(-1);
				localPageParams.setIndex(0);
				localPageParams.setPage(R.string.error);
				localPageParams.setKeyword(resp.getErrorMessage());
				localPageParams.setEnabled(false);
				this.sendPageParams(localPageParams);
				
				backBlocked = false;
			}
			else
			{
				Message localMessage = new Message();
				localMessage.what = requestType + 100;
				localMessage.obj = resp;
			    this.uiHandler.sendMessage(localMessage);
			}
		}
	}
	
	public final void onResponseText(byte[] arg1, boolean arg2, String arg3) {

	}
	
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		
		boolean bool;
		switch (paramInt) {
		// Returning true consumes the back key while blocked. Every other key, and the back key
		// when unblocked, goes to the base class.
		case KeyEvent.KEYCODE_BACK:
			if (backBlocked) {
				bool = true;
			}
			else {
				bool = super.onKeyDown(paramInt, paramKeyEvent);
			}
			
			break;
		default:
			bool = super.onKeyDown(paramInt, paramKeyEvent);
			break;
		}
		
		return bool;
	}
	
	public final void loadData()
	{
		// Does nothing until blockBack has run, and it uses tag 0, which matches the only branch
		// onPostResult handles.
		if (backBlocked) {
			SessionState.newDataAccess().enqueueRequest(requestData, (byte) 36, this, 0, false, false);
		}
	}
}
