/*
 * Shows a one-click transfer page. Its button builds a transfer request into the first fund
 * account with bzzhbz "0" and opens TransferConfirm for request 16. The account list comes from
 * the session's cached query records, which are fetched only when absent. A RESULT_OK return
 * reloads the main menu page.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicActivity;

public final class OneClickTransferView extends CommunicationView implements
		View.OnClickListener 
{
	private TextView 	contentText;
	private TextView 	headerText;
	private Button 		confirmButton;
	
	private String 		fundId = "";
	
	public OneClickTransferView(Context context, PageIntent intent) {
		super(context, R.layout.onclicktransfer, intent);
		
		active = true;
		
		contentText = (TextView) getContentView().findViewById(R.id.TextView01);
		headerText  = (TextView) getContentView().findViewById(R.id.HeaderText);
		confirmButton = (Button) getContentView().findViewById(R.id.ConfirmBtn);
		confirmButton.setOnClickListener(this);
		
		headerText.setTextSize(24.0F / SessionState.fontScale);
		confirmButton.setTextSize(22.0F / SessionState.fontScale);
		
		contentText.setText(context.getResources().getString(R.string.onclick_text));
		contentText.setTextSize(titleTextSize);
	}
	
	// 取第一个 bzzhbz 为 0 的资金账号
	private void pickFundAccount() {
		ResponseData myFundSet = SessionState.getQueryRecords();
		myFundSet.moveTo(0);
		
		while (!myFundSet.isAfterLast()) {
			// fundId is set only once, because the empty check stops later scans from replacing
			// it. With no matching row it stays empty, and the request carries an empty infundid.
			if (fundId.equals("") && myFundSet.getString("bzzhbz").equals("0")) {
				fundId = myFundSet.getString("fundid");
				break;
			}
			myFundSet.next();
		}
	}
	
	@Override
	protected void onResponseData(ResponseData result, boolean error) {
		SessionState.setQueryRecords(result);
		pickFundAccount();
	}
	
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 16:
			if (resultCode == Activity.RESULT_OK) {
				MainMenuPopup.getInstance().onPageReload();
			}
			return false;
		}
		return false;
	}
	
	@Override
	public void startLoading() {
		// Uses the cached records when present. Otherwise it shows progress and requests them, and
		// onResponseData stores the reply in SessionState before picking.
		if (SessionState.getQueryRecords() == null) {
			showProgress();
			sendRequest();
		}
		else pickFundAccount();
	}
	
	@Override
	public void onClick(View target) {
		// 组装交易请求参数
		String request = SessionState.buildRequestQuery(84);
		// The transfer is function 84 with outfundid and amount fixed at 0; only infundid varies.
		request += ("&outfundid=0&infundid=" +
			fundId + "&moneytype=0&amount=0");
		
		Intent intent = new Intent();
		intent.putExtra("r", request);
		intent.putExtra("w", "转帐确认");
		intent.setClass(context, TransferConfirm.class);
		intent.putExtra("content", "是否进行一键转帐？");
		
		if (context instanceof BasicActivity)
		((BasicActivity)context).setPageListener(this);
		((MainFrame)context).startActivityForResult(
				intent, 16);
	}

}
