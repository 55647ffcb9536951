/*
 * Form for subscribing to one stock, used as a page inside SubscribeNewStockPanel. The constructor
 * reads the stock code from the "s" extra, hides one layout block, scales the text and starts
 * loading with the request from getRequestData. handleResponse splits the reply into data sets
 * and, on the first set with an error, shows it and stops. Otherwise it reads the available funds
 * from the first set and fills the stock fields from the second. The owning panel drives
 * updateLabels when the policy changes, and reads and clears the entered amount through getInput
 * and clearAmount.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.PopupActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;

public final class SingleStockPanel extends CommunicationView{
	
	private final TextView stockNameText;
	private final TextView stockCodeText;
	private final TextView priceText;
	private final TextView maxQtyText;
	private final TextView maxBuyText;
	
	private final CustEditText amountInput;
	
	private final LinearLayout amountLayout;
	
	/**
	 * Taken from the "s" extra; SubscribeNewStockPanel sets this to one code from its list.
	 */
	private String stockCode;
	
	/**
	 * Null until a reply arrives with at least one row in its first data set.
	 */
	private String fundsAvailable;
	
	private TextView labelText;
	private TextView unitText;

	public SingleStockPanel(Context context, PageIntent pi) {
		super(context, R.layout.subscribe_single_stk, pi);
		setSecure(true);
		
		stockNameText = (TextView) findView(R.id.TextView02);
		stockCodeText = (TextView) findView(R.id.TextView04);
		priceText = (TextView) findView(R.id.TextView06);
		maxQtyText = (TextView) findView(R.id.TextView08);
		maxBuyText = (TextView) findView(R.id.TextView10);
		
		amountInput = (CustEditText) findView(R.id.EditText01);
		
		amountLayout = (LinearLayout) findView(R.id.LinearLayout07);
		
		labelText = (TextView) findView(R.id.TextView11);
		unitText = (TextView) findView(R.id.TextView12);
		
		amountInput.setAnchorView(this.rootView);
		
		RelativeLayout rl = (RelativeLayout) findView(R.id.LinearLayout03);
		// Hidden layout block; the remaining fields show the stock's data and the amount input.
		rl.setVisibility(View.GONE);
		
		stockCode = pi.extras.getString("s");
		
		amountInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		TextView tv = new TextView(context);
		// Scales the first 15 ids in ColumnConfig.textViewIds. Each must exist in this layout, or
		// setTextSize hits a null view.
		for (int i = 0; i < 15; i++){
			tv = (TextView) getContentView().findViewById(ColumnConfig.textViewIds[i]);
			
			tv.setTextSize(22 / SessionState.fontScale);
			
		}
		
		amountInput.setTextSize(22 / SessionState.fontScale);
		
		// Called last, after stockCode is assigned, because getRequestData appends it to the
		// request.
		startLoading();
	}
	
	@Override
	public final Object getRequestData(){
		// For example, code 600000 ends the request with "&stkcode=600000".
		return "tc_mfuncno=3500&tc_sfuncno=14&" + SessionState.commonParams + "&stkcode=" + stockCode;
	}
	
	public final void updateLabels(int policyIndex){
		// Policies 1 and 4 need no amount, so the row is hidden. Policy 0 asks for a share count,
		// 2 for a percentage, and any other value for a money amount.
		if (policyIndex == 1 || policyIndex == 4){
			amountLayout.setVisibility(View.GONE);
		} else {
			amountLayout.setVisibility(View.VISIBLE);
			
			if (policyIndex == 0){
				labelText.setText("申购股数：");
				unitText.setText("股");
			} else if (policyIndex == 2){
				labelText.setText("资金比例：");
				unitText.setText("％");
			} else {
				labelText.setText("拟申购资金：");
				unitText.setText("元");
			}
		}
	}

	@Override
	protected final void onResponseData(ResponseData resp, boolean hasExtra) {
		// Every row writes the same fields, so the last row's values remain. An empty set leaves
		// the fields unchanged.
		resp.moveToFirst();
		
		while (!resp.isAfterLast()){
			stockCodeText.setText(resp.getString("stkcode"));
			stockNameText.setText(resp.getString("stkname") + "(" + resp.getString("stkcode") + ")");
			priceText.setText(resp.getString("price"));
			maxQtyText.setText(resp.getString("maxqty"));
			maxBuyText.setText(resp.getString("maxbuy"));
			
			resp.next();
		}
	}
	
	@Override
	protected final void handleResponse(byte[] body, boolean success){
		
		// On success, the body's text is first shown in dialog 99, and then the data sets are
		// still checked below.
		if (success){
			SessionState.dialogMessage = ResponseParser.toText(body);
      		((BasicActivity)context).setDialogProvider(this);
      		((BasicActivity)context).showDialog(99);
		}
		ResponseData[] parsed = ResponseData.parse(body);
		
		// Stops at the first data set with an error, leaving fundsAvailable and the fields as they
		// were.
		for(int i = 0; i < parsed.length; i++){
			if (parsed[i].hasError()){
				errorMessage = parsed[i].getErrorMessage();
				SessionState.dialogMessage = errorMessage;
          		((BasicActivity)context).setDialogProvider(this);
				this.showErrorDialog(99);
          		return;
			} else {
				continue;
			}
		}
		
		// The body must parse into at least two data sets: funds come from index 0 and the stock
		// fields from index 1.
		if (!parsed[0].isAfterLast()){
			fundsAvailable = parsed[0].getString("fundavl");
			
			// Only a PopupActivity host receives the funds value.
			if (context instanceof PopupActivity){
				((PopupActivity)context).setStockCode(fundsAvailable);
			}
		}
		
		onResponseData(parsed[1], success);
	}
	
	@Override
	public final CustEditText getEditText(){
		return amountInput;
	}
	
	/**
	 * Clears the entered amount.
	 */
	public final void clearAmount(){
		amountInput.setText("");
	}
	
	public final String getInput(){
		return amountInput.getText().toString();
	}
	
	public final String getFundsAvailable(){
		return fundsAvailable;
	}
	
}
