/*
 * Shows a fund account-opening agreement, or a risk-warning page when the intent flag asks for it,
 * and then sends the user either to an open-account submit or on to the order confirmation screen.
 * In risk-warning mode, onCreate also sends a fund query as packet 1, using the ofcode parsed from
 * the request string. onNetworkResponse turns timeouts and server errors into an error page and
 * posts good replies to uiHandler. onPostResult then handles packet 1 by showing the server's
 * prompt or opening FundOperationConfirm, and handles packet 2 by reporting that the account
 * request was submitted. submitOpenAccount sends the stored request as packet 2.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;

public class FundOpenAccoutConfirm extends BasicActivity{
	/**
	 * True when the intent flag under keyPrefix asks for the risk-warning page. It decides both
	 * the text shown and whether the fund query is sent.
	 */
	boolean showRiskWarning;
	/**
	 * Set to true only after a packet 2 reply arrives without error.
	 */
	boolean submitted;
	private String requestData2;
	private int actionType;
	private TextView usageText,headerText7;
	Button confirmButton;
	private Button cancelButton;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.dyncode_usage);
		secureMode = true;
		disableProgress();
		needsLoad = false;
		submitted = false;
		showRiskWarning = getIntent().getExtras().getBoolean(keyPrefix);
		usageText=(TextView)findViewById(R.id.Usage);
		headerText7=(TextView)findViewById(R.id.HeaderText);
		confirmButton=(Button)findViewById(R.id.button1);
		cancelButton=(Button)findViewById(R.id.button2);
		
		// Each size is divided by SessionState.fontScale, so a scale of 2 turns 20 into 10.
		usageText.setTextSize(20 / SessionState.fontScale	);
	    headerText7.setTextSize(24 / SessionState.fontScale	);
	    confirmButton.setTextSize(20 / SessionState.fontScale	);
	    cancelButton.setTextSize(20 / SessionState.fontScale	);
		
		if(showRiskWarning){
			headerText7.setText("风险提示");
		}else{
			String msg = "1、本开户系统仅适用于个人开放式基金帐户开户。\n";
			msg+="2、示例经纪商仅作为基金代理销售机构，对所代理基金的业绩不作任何保证和承诺。各类基金委托业务以注册登记机构确认结果为准，请于T+2日后（T日为委托日，以上均指交易日）查询确认结果。\n";
			msg+="3、您已仔细阅读基金产品法律文件并确认接受其强制性法律效力。\n";
			msg+="4、您了解自身风险承受能力并自愿承担投资风险。请投资与风险承受能力相匹配的产品。\n";
			msg+="5、您自愿申请办理示例经纪商代理的上述基金业务，并保证所提供的资料真实准确、完整有效。 \n";
			msg+="6、您已阅读《网上交易风险提示》。请注意防范因信息安全、异常操作、系统故障等因素而产生的风险，并妥善保管自己帐户密码、证书等身份数据。您可通过第三方核实我公司信息。\n";
			msg+="7、您已阅读《基金投资者权益须知》，并完全了解和接受其内容。";
			usageText.setText(msg);
			headerText7.setText("基金开户风险揭示书");
		}
		
		LinearLayout layout =  (LinearLayout)findViewById(R.id.ContentFrame);
		// The cast applies after the division: a screenWidth of 1280 gives a width of 290.
		int width = (int)(SessionState.screenWidth / 4.4);
		int height = SessionState.screenHeight / 2;
		layout.setLayoutParams(new FrameLayout.LayoutParams(width,height));
		
		confirmButton.setOnClickListener(new OpenAccountConfirmClickListener(this));
		cancelButton.setOnClickListener(new CloseClickListener(this));
		// Both request fields read the same "r" extra. requestData is what submitOpenAccount
		// sends, while requestData2 is parsed for ofcode and orderamt and passed on to the order
		// page.
		requestData = getIntent().getStringExtra("r");
		if(showRiskWarning){
			actionType = getIntent().getIntExtra("act", 0);
			requestData2 = getIntent().getStringExtra("r");

    		String url = "tc_mfuncno=3501&tc_sfuncno=5";
    		String ofcode = ResponseParser.getParam(requestData2, "ofcode");
    		url += "&ofcode=" + ofcode;
    		// Packet index 1 marks this query and matches the what == 1 branch in onPostResult.
    		SessionState.newDataAccess().enqueueRequest(url, (byte) 36, this, 1, true, true);
		}
		

	}

   /**
    * Passes only when orderamt is a whole multiple of 1000. For example, 2500 leaves 500 and
    * fails, while 3000 leaves 0 and starts FundOperationConfirm with request code 21 and the same
    * act and r extras. A missing or non-numeric amount makes Long.valueOf throw, which lands in
    * the catch and shows the same error.
    */
   final boolean proceedToOrder(){
	   boolean flag = true;
	   String amt = ResponseParser.getParam(requestData2, "orderamt");
		try{
			long amount = Long.valueOf(amt);
			if(amount % 1000 != 0){
				showAmountError();
				flag = false;
			}else{
				//启动确认页面
				Intent intent = new Intent();
		        intent.putExtra("act", actionType);
		        intent.putExtra("r", requestData2);
		        intent.setClass(FundOpenAccoutConfirm.this, FundOperationConfirm.class);
		        startActivityForResult(intent, 21);
			}
		}catch(Exception e){
			//amount有问题
			showAmountError();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Shows the multiple-of-1000 error as a disabled page and sets this activity's result to
	 * cancelled.
	 */
	private void showAmountError(){
		PageParams params = new PageParams();
		params.reset();
		params.setTotal(-1);
		 
		  params.setIndex(0);
		  params.setPage(R.string.error);
		  params.setKeyword("认购金额必须是1000的倍数。");
		 
		  params.setEnabled(false);
		sendPageParams(params);
		this.setResult(Activity.RESULT_CANCELED);
	}

	// 提交开户请求
	final void submitOpenAccount(){
		SessionState.newDataAccess().enqueueRequest(requestData, (byte) 36, this, 2, true, true);
	}

	@Override
	protected final void onPostResult(int what, Object result) {

    	ResponseData data = (ResponseData)result;
    	if(data != null){
    		data.moveTo(0);
    		if(what == 1){
    			String msg = data.getString("prompt");
    			 // An empty prompt lets the user go straight on to the order page, after which
    			 // this screen closes. finish() runs whichever value proceedToOrder returns.
    			 if(msg.equals("")){
    				 //允许跳转到委托页
	 				proceedToOrder();
	 				finish();
	 			}else{
	 				// A non-empty prompt replaces the agreement text, and the page stays open.
	 				usageText.setText(data.getString("prompt"));
	 			}
    		}else if(what == 2){
    			//成功返回 显示提交后的提示信息	
    			 submitted = true;
	   			 // Result code 1, the value of Activity.RESULT_FIRST_USER, tells the caller that
	   			 // the open-account request was accepted.
	   			 setResult(1);
	   			PageParams params = new PageParams();
	   			params.reset();
	   			params.setTotal(-1);
	   			 
	   			  params.setIndex(0);
	   			  params.setPage(R.string.server_feedback);
	   			  params.setKeyword("开户请求已提交");
	   			 
	   			  params.setEnabled(false);
	   			 
	   			this.sendPageParams(params);
	   			     			 
    		}
    	}
	}
	
	@Override
	public final synchronized void onNetworkResponse(byte[] data, boolean isTimeout, int packetIndex) {
		 // On a timeout, whatever bytes came back are shown as text on an error page, and nothing
		 // is posted to uiHandler.
		 if (isTimeout) {
				 PageParams params = new PageParams();
					params.reset();
					 params.setTotal(0);
					 
					  params.setIndex(0);
					  params.setPage(R.string.error);		  
					  params.setKeyword(ResponseParser.toText(data));
					  params.setEnabled(false);
					this.sendPageParams(params);
			}else{
				  ResponseData recData = new ResponseData(data);
				  if(recData.hasError()){
					  PageParams params = new PageParams();
						params.reset();
						 params.setTotal(0);
						 
						  params.setIndex(0);
						  params.setPage(R.string.error);		  
						  params.setKeyword(recData.getErrorMessage());
						  params.setEnabled(false);
						this.sendPageParams(params);
				  }else{
					  Message msg = new Message();
					  // Packet 2 is posted as 102, and the parsed ResponseData travels as msg.obj.
					  msg.what = 100 + packetIndex;
					  msg.obj = recData;
					  uiHandler.sendMessage(msg);
				  }
			}
	}


	@Override
	public final void onResponseText(byte[] arg0, boolean arg1, String arg2) {

	}
}
