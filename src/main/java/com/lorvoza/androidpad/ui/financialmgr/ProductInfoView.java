/*
 * Shows one fund product's name, code, expected yield with its date, description, and a purchase
 * button whose state follows the product status. The constructor binds the views, hides the
 * button, attaches the purchase and refresh listeners and calls startLoading. sendRequest queues
 * the product query with request id 0. The synchronized onNetworkResponse shows transport or
 * server errors on the activity's error page, or posts a good reply to responseHandler with what
 * set to requestId + 100. handleMessageResult then fills the views from the reply's first row.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;

public final class ProductInfoView extends CommunicationView {
	private TextView headerText; // 头部文字
	private TextView productTitleText; // 产品标题
	private TextView expectedYieldLabel; // 预期收益率文字
	private TextView yieldDateLabel;
	private TextView expectedYieldValue;// 预期收益率
	private TextView fundCodeText; // 代码
	private TextView infoText; // 产品说明
	private Button statusButton; // 按钮
	private ImageView refreshButton; // 刷新
	
	/**
	 * Set from the ofcode column each time a reply is shown. PurchaseClickListener reads it, and
	 * it stays null until the first reply is shown.
	 */
	String productCode;
	
	public ProductInfoView(Context context, PageIntent pageInfo) {
		super(context, R.layout.xjzl_info, pageInfo);
		setSecure(true);
		headerText = (TextView) findView(R.id.HeaderText);
		productTitleText = (TextView) findView(R.id.productionTitle);
		expectedYieldLabel = (TextView) findView(R.id.expectedText);
		expectedYieldValue = (TextView) findView(R.id.expectedReturnRate);
		fundCodeText = (TextView) findView(R.id.fundCode);
		yieldDateLabel = (TextView) findView(R.id.textView2);
		infoText = (TextView) findView(R.id.infoContent);
		statusButton = (Button) findView(R.id.statusBtn);
		// The button stays hidden until a reply sets productCode, so the purchase listener cannot
		// fire with a null code.
		statusButton.setVisibility(View.GONE);
		statusButton.setOnClickListener(new PurchaseClickListener(this));
		refreshButton = (ImageView) findView(R.id.Refresh);
		refreshButton.setOnClickListener(new RefreshClickListener2(this));
		// 字体大小设置
		headerText.setText(pageInfo.group);
		// Each size is divided by fontScale; with a scale of 2 the 24f header becomes 12.
		headerText.setTextSize(24f / SessionState.fontScale);
		productTitleText.setTextSize(24f / SessionState.fontScale);
		statusButton.setTextSize(22f / SessionState.fontScale);
		expectedYieldLabel.setTextSize(16f / SessionState.fontScale);
		yieldDateLabel.setTextSize(16f / SessionState.fontScale);
		expectedYieldValue.setTextSize(30f / SessionState.fontScale);
		fundCodeText.setTextSize(30f / SessionState.fontScale);
		infoText.setTextSize(18f / SessionState.fontScale);
		startLoading();
	}

	protected final void handleMessageResult(int what, Object result) {
		ResponseData data = (ResponseData) result;
		if (data == null || what != 0)
			return;
		data.moveTo(0);
		productTitleText.setText(data.getString("ofname"));
		final String yieldStr = data.getString("expect_yield");
		String description = null;
		// An empty yield shows -- in grey. Otherwise the value gets a percent sign and red text,
		// so 3.5 becomes 3.5%.
		if(yieldStr.length() <= 0){
			description = "--";
			expectedYieldValue.setTextColor(0xff9a9a9a);
		}
		else {
			description = yieldStr + "%";
			expectedYieldValue.setTextColor(0xffed0e0e);
		}
		String expectYieldDate = data.getString("yield_date");
		// Characters 5–6 are read as the month and 8–9 as the day, and parsing drops leading
		// zeros, so 07 becomes 7. A string that is too short, not numeric or null falls back to
		// the 0月0日 label.
		try{
			int m =Integer.parseInt(expectYieldDate.substring(5, 7));
			int d = Integer.parseInt(expectYieldDate.substring(8, 10));
			expectedYieldLabel.setText(m+"月"+d+"日预期收益率：");
		}
		catch (Exception e) {
			expectedYieldLabel.setText("0月0日预期收益率：");
		}
		expectedYieldValue.setText(description);
		productCode = data.getString("ofcode");
		fundCodeText.setText(data.getString("ofcode"));
		infoText.setText(data.getString("content"));
		String ofstatus = data.getString("ofstatus");
		statusButton.setVisibility(View.VISIBLE);
		// Only status 0 enables the button with the 申购 label. Any other status shows the reply's
		// ~ofstatus text on a gray, disabled button.
		if(ofstatus.equals("0")){
			statusButton.setText("申购");
			statusButton.setBackgroundResource(R.drawable.blue_btn);
			statusButton.setEnabled(true);
		}
		else{
			statusButton.setText(data.getString("~ofstatus"));
			statusButton.setBackgroundResource(R.drawable.gray_zdf_btn);
			statusButton.setEnabled(false);
		}
	}

	protected final void onResponseData(ResponseData data, boolean isRefresh) {
	}
	
	/**
	 * 通讯服务反馈数据
	 * @param data
	 * @param error		是否出错
	 * @param requestId	请求序列号
	 */
	public synchronized void onNetworkResponse( byte[] data, boolean error, int requestId ) {
		// Message 2 is sent before the outcome is checked, for errors and successes alike.
		uiHandler.sendEmptyMessage(2);
		
		if (error){
			PageParams para = new PageParams();
			para.reset();
			para.setTotal(0);
			para.setIndex(0);
			para.setPage(R.string.error);
			para.setKeyword(ResponseParser.toText(data));
			para.setEnabled(false);
			((BasicActivity)context).sendPageParams(para);
		} 
		else {
			// The reply is parsed as a single ResponseData, which is the object
			// handleMessageResult casts.
			ResponseData rData = new ResponseData( data );
			if( rData.hasError() ){
				PageParams para = new PageParams();
				para.reset();
				para.setTotal(0);
				para.setIndex(0);
				para.setPage(R.string.error);
				para.setKeyword(rData.getErrorMessage());
				para.setEnabled(false);
				((BasicActivity)context).sendPageParams(para);
			}
			else{
				Message msg = new Message();
				// Request id 0 from sendRequest posts message 100.
				msg.what = requestId+100;
				msg.obj = rData;
				responseHandler.sendMessage(msg);
			}
		}
	}
	
	public final void sendRequest() {
		// Query type 2 plus fixed tacode and ofcode. RefreshClickListener2 reloads by calling
		// startLoading again.
		String extraInfo = SessionState.buildMyFundQuery(2) + "&tacode=8&ofcode=931204";
		SessionState.newDataAccess().enqueueRequest( extraInfo, (byte)36, this, 0, true, true );
	}
}
