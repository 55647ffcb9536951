/*
 * Shows a summary of one fund order, whose type comes from the act extra (1 to 8), and submits it
 * once the user confirms. For subscription, purchase, conversion and opening a fixed-investment
 * plan (types 1, 2, 4 and 6), onCreate also shows a risk section, disables the confirm button and
 * sends a risk query as packet 1. onPostResult puts the hint from that reply on screen.
 * submitOperation sends the order as packet 2 with the current fund account id, and for types 1, 2
 * and 6 it also sends the risk-check flag. An error message containing -88001 posts message 98;
 * dialog 98 asks whether to go on despite the risk mismatch, and once an order is accepted the
 * back key is swallowed.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

public class FundOperationConfirm extends BasicActivity {
	/**
	 * Values are 1 subscription, 2 purchase, 3 redemption, 4 conversion, 5 cancel order, and 6 to
	 * 8 open, change or stop a fixed-investment plan. It is 0 when the extra is absent.
	 */
	public int actionType = 0;// 交易类型
	boolean submitted;
	private TextView summaryText,titleText,hintText;
	Button confirmButton;
	private Button cancelButton;
	/**
	 * Sent as chkriskflag for types 1, 2 and 6, and it starts at 1.
	 */
	int riskCheckFlag = 1;
	
    private LinearLayout detailLayout;
    private TextView detailLink,extraText;
    private CheckBox agreeCheckBox;
    /**
     * Longer risk text from the packet 1 reply, kept in this field rather than shown; hintText
     * shows only the short hint.
     */
    String detailHint;

	// 提交委托请求，认购、申购、开通定投时附带风险检查标志
	final void submitOperation(){
		ResponseData account = SessionState.getFundRecords();
		// The shared fund account cursor may already be past its last row, so it is moved back to
		// the first row before fundid is read.
		if(account.isAfterLast()){
			account.moveToFirst();
		}
		String fundParam = "&fundid=" + account.getString("fundid");
		if(actionType == 2 || actionType == 1 || actionType == 6){
			requestData += "&chkriskflag=" + riskCheckFlag;
		}
		// The full request goes out as packet 2, and its reply is handled by the what == 2 branch
		// of onPostResult.
		SessionState.newDataAccess().enqueueRequest(requestData + fundParam, (byte) 36, this, 2, true, true);
	}

    @Override
	protected final void onPostResult(int what, Object result) {

    	ResponseData[] data = (ResponseData[])result;
    	if(data != null){
    		//风险查询
    		if(what == 1){
    			// Only the first record of the first result set is read.
    			data[0].moveTo(0);
    			hintText.setText(data[0].getString("hint"));
    			detailHint = data[0].getString("detailhint");
    		}else if(what == 2){
    			submitted = true;
    			String msg = "";
    			// Every known type gives the same message, and any other act value leaves it
    			// empty.
    			switch(actionType){
    			case 1:
    			case 2:
    			case 3:
    			case 4:
    			case 5:
    			case 6:
    			case 7:
    			case 8:
    				msg = "请求已提交！";
    				break;
    			}
    			
    			// Result code 1 reports the accepted order to the calling activity.
    			this.setResult(1);
    			PageParams params = new PageParams();
    			params.reset();
    			params.setTotal(-1);
    			 
    			  params.setIndex(0);
    			  params.setPage(R.string.server_feedback);
    			  params.setKeyword(msg);
    			 
    			  params.setEnabled(false);
    			sendPageParams(params);
    		}
    	}
	}
	
	@Override
	public final void onNetworkResponse(byte[] data, boolean isTimeout, int packetIndex) {
		if(isTimeout){
			// Timeouts and server errors both set a cancelled result before anything is shown.
			this.setResult(Activity.RESULT_CANCELED);
			PageParams params = new PageParams();
			params.reset();
			params.setTotal(-1);
			 
			 params.setIndex(0);
			  params.setPage(R.string.error);
			  params.setKeyword(getString(R.string.net_error));
			 
			  params.setEnabled(false);
			this.sendPageParams(params);
		}else{
			  ResponseData[] records = ResponseData.parse(data);
			  if(records[0].hasError()){
				  this.setResult(Activity.RESULT_CANCELED);
				  // This error shows no error page. Instead it posts message 98, the same number
				  // as the risk-mismatch dialog id in onCreateDialog.
				  if(records[0].getErrorMessage().contains("-88001")){
					  //风险等级不匹配，询问用户是否继续
					  uiHandler.sendEmptyMessage(98);
				  }else{
					PageParams params = new PageParams();
					params.reset();
					params.setTotal(-1);
					 
					  params.setIndex(0);
					  params.setPage(R.string.error);
					  params.setKeyword(records[0].getErrorMessage());
					 
					  params.setEnabled(false);
					this.sendPageParams(params);
				  }
			  }else{
					 Message msg = new Message(); 
					 // Packet 1 is posted as 101 and packet 2 as 102. The whole record array
					 // travels as msg.obj, which onPostResult casts back to ResponseData[].
					 msg.what = 100 + packetIndex;
					  msg.obj = records;
					  uiHandler.sendMessage(msg);
			  } 
		}
	}

	@Override
	public final void onResponseText(byte[] arg0, boolean arg1, String arg2) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.margin_tradeconfirm);
		needsLoad = false;
		isReady = false;
		disableProgress();
		submitted = false;
		actionType = getIntent().getIntExtra("act", 0);
		summaryText=(TextView)findViewById(R.id.TextView01);
		titleText=(TextView)this.findViewById(R.id.TextView02);
		confirmButton=(Button)findViewById(R.id.button1);
		cancelButton=(Button)findViewById(R.id.button2);
		
		detailLayout=(LinearLayout)findViewById(R.id.LinearLayout02);
		hintText=(TextView)findViewById(R.id.TextView03);
		agreeCheckBox=(CheckBox)findViewById(R.id.CheckBox01);
		detailLink=(TextView)findViewById(R.id.TextView04);
		extraText=(TextView)findViewById(R.id.TextView05);
		
		titleText.setTextSize(24 / SessionState.fontScale	);
	    summaryText.setTextSize(22 / SessionState.fontScale	);
	    confirmButton.setTextSize(22 / SessionState.fontScale	);
	    cancelButton.setTextSize(22 / SessionState.fontScale	);
	    
	    hintText.setTextSize(20 / SessionState.fontScale	);
	    detailLink.setTextSize(20 /  SessionState.fontScale);
	    extraText.setTextSize(20 / SessionState.fontScale		);
	    
	    LinearLayout mainLayout = (LinearLayout)findViewById(R.id.MainLayout);

		String productInfo = "";
		// Each case reads its fields from the request string. Types 6 to 8 take the fund name from
		// the ColumnConfig.extrasKey extra, and types 6 and 7 also take the debit cycle and debit
		// day from intent extras.
		switch(actionType){
		case 1:
			//认购
			productInfo = "交易类型：基金认购 \n";
			productInfo +="基金代码：" + ResponseParser.getParam(requestData, "ofcode");
			productInfo +="\n基金名称："+ ResponseParser.getParam(requestData, "fundname");
			productInfo +="\n认购金额："+ ResponseParser.getParam(requestData, "orderamt");
			break;
		case 2:
			//申购
			productInfo = "交易类型：基金申购 \n";
			productInfo +="基金代码：" + ResponseParser.getParam(requestData, "ofcode");
			productInfo +="\n基金名称："+ ResponseParser.getParam(requestData, "fundname");
			productInfo +="\n申购金额："+ ResponseParser.getParam(requestData, "orderamt");
			break;
		case 3:
			//赎回
			productInfo = "交易类型：基金赎回 \n";
			productInfo +="基金代码：" + ResponseParser.getParam(requestData, "ofcode");
			productInfo +="\n基金名称："+ ResponseParser.getParam(requestData, "fundname");
			productInfo +="\n赎回份额："+ ResponseParser.getParam(requestData, "orderqty");
			break;
		case 4:
			//转换
			productInfo = "交易类型：基金转换 \n";
			productInfo +="转出代码：" + ResponseParser.getParam(requestData, "ofcode");
			productInfo +="\n转出名称："+ ResponseParser.getParam(requestData, "fundname");
			productInfo +="\n转入代码："+ ResponseParser.getParam(requestData, "otherofcode");
			productInfo +="\n转入名称："+ ResponseParser.getParam(requestData, "othername");
			productInfo +="\n转换份额："+ ResponseParser.getParam(requestData, "orderqty");
			break;
		case 5:
			//撤单
			productInfo = "交易类型：基金撤单 \n";
			productInfo +="基金代码：" + ResponseParser.getParam(requestData, "ofcode");
			productInfo +="\n基金名称："+ ResponseParser.getParam(requestData, "fundname");
			break;
		case 6:
			//开通智能定投 
			productInfo = "交易类型：开通智能定投 \n";
			productInfo +="基金代码：" + ResponseParser.getParam(requestData, "ofcode");
			productInfo +="\n基金名称："+ getIntent().getExtras().getString(ColumnConfig.extrasKey);
			productInfo +="\n定投金额："+ ResponseParser.getParam(requestData, "orderamt");
			productInfo +="\n开始日期："+ ResponseParser.getParam(requestData, "begindate");
			productInfo +="\n结束日期："+ ResponseParser.getParam(requestData, "enddate");
			productInfo +="\n扣款周期："+ getIntent().getExtras().getString("actionmode");
			productInfo +="\n扣款日："+ getIntent().getExtras().getString("sendday");
		
			break;
		case 7:
			// 修改智能定投
			productInfo = "交易类型：修改智能定投 \n";
			productInfo +="基金代码：" + ResponseParser.getParam(requestData, "ofcode");
			productInfo +="\n基金名称："+ getIntent().getExtras().getString(ColumnConfig.extrasKey);
			productInfo +="\n定投金额："+ ResponseParser.getParam(requestData, "orderamt");
			productInfo +="\n开始日期："+ ResponseParser.getParam(requestData, "begindate");
			productInfo +="\n结束日期："+ ResponseParser.getParam(requestData, "enddate");
			productInfo +="\n扣款周期："+ getIntent().getExtras().getString("actionmode");
			productInfo +="\n扣款日："+ getIntent().getExtras().getString("sendday");
		
			break;
		case 8:
			// 终止智能定投
			productInfo = "交易类型：终止智能定投 \n";
			productInfo +="基金代码：" + ResponseParser.getParam(requestData, "ofcode");
			productInfo +="\n基金名称："+ getIntent().getExtras().getString(ColumnConfig.extrasKey);
			break;
		}
		
		summaryText.setText(productInfo);
		// 0xFFFFFFFF is opaque white.
		summaryText.setTextColor(0xFFFFFFFF);
		secureMode = true;
	

		confirmButton.setOnClickListener(new OperationConfirmClickListener(this));
		cancelButton.setOnClickListener(new OperationCancelClickListener(this));
		///xjzl限制
		int mainLayoutWidth = -2;
		if(actionType == 1||actionType == 2||
				actionType == 4||actionType == 6){
			mainLayout.setLayoutParams(new FrameLayout.LayoutParams(-2 , -2));
			if(actionType == 2){
				// A type 2 order with the xjzl extra set skips the whole risk section. The method
				// returns with the wrap-content layout from the line above, confirm stays enabled,
				// and no risk query is sent.
				if(getIntent().getExtras().getBoolean("xjzl", false))
					return;
			}
			// Half of screenWidth: 1280 gives 640.
			mainLayoutWidth = SessionState.screenWidth / 2;
			// A conversion sends otherofcode, the code of the fund being converted into, as
			// tacode. Every other type uses the request's own tacode parameter.
			String tacode = (actionType == 4) ? ResponseParser.getParam(requestData, "otherofcode") : ResponseParser.getParam(requestData, "tacode");
			
			// Confirm starts disabled here, and the agreement checkbox below gets a
			// CheckedEnableListener built on this activity.
			confirmButton.setEnabled(false);
			detailLink.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
			ScrollView sv = (ScrollView)findViewById(R.id.ScrollView01);
			sv.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			detailLink.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.VISIBLE);
			
			String ofcode = ResponseParser.getParam(requestData, "ofcode");
			
    		String url = SessionState.buildCustomerQuery();
    		url += "&tacode="+tacode;
    		url +="&ofcode="+ofcode;
    		// Packet 1 is the risk query answered by the what == 1 branch of onPostResult.
    		SessionState.newDataAccess().enqueueRequest(url, (byte) 36, this, 1, true, true);
			
			agreeCheckBox.setOnCheckedChangeListener(new CheckedEnableListener(this));
			detailLink.setOnClickListener(new HintClickListener(this));
		}
		// This runs for every type except the xjzl early return. With a 1280-wide screen a type 1
		// order gets 640 by wrap-content, and a type 5 order gets wrap-content both ways.
		mainLayout.setLayoutParams(new FrameLayout.LayoutParams(mainLayoutWidth ,-2));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id){
		case 98:
			// The message says the user's risk tolerance is below the fund's risk level and asks
			// for confirmation. Confirm goes to ConfirmDialogOkListener and cancel goes to
			// DialogFinishListener.
			dialog = new AlertDialog.Builder(this).setTitle(R.string.server_feedback).setMessage(
					"您的风险承受能力低于此基金的风险级别，您确认要执行此委托？").setPositiveButton(
							R.string.btn_Confirm, new ConfirmDialogOkListener(this)).setNegativeButton(
									R.string.btn_Cancel, new DialogFinishListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);		
		}
		return dialog;
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	boolean flag;
    	switch(keyCode){
    		case KeyEvent.KEYCODE_BACK:
    			// After an accepted order the back key is consumed without calling super. Before
    			// that, the default handling applies.
    			if(submitted)flag = true;
    			else flag = super.onKeyDown(keyCode, msg);
    			break;
    		default:
    			flag = super.onKeyDown(keyCode, msg);
    	}
    	return flag;
    }
     
	/**
	 * Opens dialog 98, the risk-mismatch prompt, each time this is called.
	 */
	@Override
	protected final void onPageReady() {
		//风控
		showDialog(98);
	}
	


}
