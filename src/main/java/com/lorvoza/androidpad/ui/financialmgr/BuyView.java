/*
 * Drives an order screen. On creation it queries the account's sign status; if the business is
 * unsigned, a reminder dialog can lead to the electronic contract screen. Once the account is
 * signed or the dialog is declined, it loads the product list into the static name and code lists
 * and the drop-down, then loads details for the selected code into the yield, term and
 * available-fund views. Replies pass from onNetworkResponse through responseHandler to
 * handleMessageResult, which moves stage from 0 to 1 after the first list. Submitting validates
 * the quantity and opens JTLConfirm for request 15, whose result re-enables submitting and
 * refreshes the details.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.ActivityResultListener;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.ScrollListener2;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.data.SessionChecker;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class BuyView extends CommunicationView implements View.OnClickListener, InputCallback, ScrollListener2 , SelectionListener{
	
	/**
	 * Shared by every BuyView instance. Each list reply clears and refills both lists in step, so
	 * index i in stockNames and stockCodes is the same product and matches the drop-down index.
	 */
	public static List stockNames = new ArrayList();// 股票名称
	public static List stockCodes = new ArrayList();// 股票代码
	
	private DropDownTextView stockDropDown;
	private TextView stockCodeView;
	private CustEditText commissionInput;
	private Button confirmButton;

	private TextView availableView;// 集中交易资金余额可买资金
	private TextView yieldView;// 当前收益率
	private TextView endYieldView;// 到期收益率
	private TextView termView;// 期限
	private LinearLayout autoExtLayout;
	private CheckBox autoExtCheck;

	private int stage = 0;// 当前阶段：0-接服务端请求股票列表阶段 1-接服务端请求股票信息阶段
	private boolean canSubmit = true;// 能否提交
	
	private TextView headerView;
	private TextView labelView;

	public BuyView(Context context, PageIntent intent) {
		super(context, R.layout.jtlbuy, intent);
		
		setSecure(true);

		stockCodeView = (TextView) getContentView().findViewById(R.id.StockCode);
		commissionInput = (CustEditText) getContentView().findViewById(R.id.Commission);
		availableView = (TextView) getContentView().findViewById(R.id.AvailableSaving);
		yieldView = (TextView) getContentView().findViewById(R.id.Yield);
		endYieldView = (TextView) getContentView().findViewById(R.id.EndYield);
		termView = (TextView) getContentView().findViewById(R.id.Term);
		headerView =   (TextView) getContentView().findViewById(R.id.HeaderText);
		labelView = (TextView) getContentView().findViewById(R.id.TextView12);
		confirmButton = (Button) getContentView().findViewById(R.id.ConfirmBtn);
		
		autoExtLayout = (LinearLayout) getContentView().findViewById(R.id.LinearLayout12);
		autoExtCheck = (CheckBox) getContentView().findViewById(R.id.CheckBox01);
		confirmButton.setOnClickListener(this);
		
		stockDropDown = (DropDownTextView)findView(R.id.DropDownText01);
		// Stays disabled until the first list reply installs the options in handleMessageResult.
		stockDropDown.setEnabled(false);
		stockDropDown.setTextSize(titleTextSize);
		stockDropDown.setSelectionListener(this);
		
		commissionInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		commissionInput.setAnchorView(rootView);
		// Registers this view with the shared InputPopup so that its callbacks reach this screen.
		InputPopup.getInstance().setCallback(this);
		
		headerView.setText(intent.group);
		
		// Starts the request chain: the reply with id 1 decides whether the list loads or the
		// reminder dialog appears.
		querySignStatus();
		
		TextView textView = new TextView(context);
		// Sizes the 11 column text views listed in ColumnConfig.textViewIds; only the one at index
		// 6 takes the header size.
		for (int i = 0; i < 11; ++i) {
			textView = (TextView) findView(ColumnConfig.textViewIds[i]);
			if (i == 6) textView.setTextSize(headerTextSize);
			else textView.setTextSize(titleTextSize);
		}
		stockCodeView.setTextSize(headerTextSize);
		commissionInput.setTextSize(headerTextSize);
		availableView.setTextSize(headerTextSize);
		endYieldView.setTextSize(headerTextSize);
		yieldView.setTextSize(headerTextSize);
		termView.setTextSize(headerTextSize);
		// Fixed sizes are divided by fontScale, so at fontScale 1.5 the label's 18 becomes 12, the
		// header's 24 becomes 16 and the button's 22 about 14.7.
		labelView.setTextSize(18.0F / SessionState.fontScale);
		
		headerView.setTextSize(24.0F / SessionState.fontScale);
		confirmButton.setTextSize(22.0F / SessionState.fontScale);
	}
	
	@Override
	protected void onResponseData(ResponseData result, boolean error) {
		// 空实现
	}

	@Override
	public void setParentView(CommunicationView parentView) {
		this.parentView = parentView;
		// Lets a FundPageBase parent forward its selections to onSelected, which reloads the
		// details for that index.
		if (parentView instanceof FundPageBase) 
			((FundPageBase)parentView).setSelectionListener(this);
	}
	
	@Override
	public void onNetworkResponse(byte[] response, boolean error, int requestId) {
		// Posted before any branch, so it goes out for errors and successes alike.
		uiHandler.sendEmptyMessage(2);

		// Transport errors and errors in the first result set are both shown as an error page sent
		// to the activity, with the message as keyword; neither reaches handleMessageResult.
		if (error) {
			PageParams params = new PageParams();
			params.reset();
			params.setTotal(0);
			params.setIndex(0);
			params.setPage(R.string.error);
			params.setKeyword(ResponseParser.toText(response));
			params.setEnabled(false);
			((BasicActivity)context).sendPageParams(params);
		}
		else {
			ResponseData[] resultSet = ResponseData.parse(response);
			if (resultSet[0].hasError()) {
				PageParams params = new PageParams();
				params.reset();
				params.setTotal(0);
				params.setIndex(0);
				params.setPage(R.string.error);
				params.setKeyword(resultSet[0].getErrorMessage());
				params.setEnabled(false);
				((BasicActivity)context).sendPageParams(params);
			}
			else {
				Message message = new Message();
				// Offsets the request id by 100 before posting. handleMessageResult branches on
				// the same ids 1, 2 and 3 that this class passes to enqueueRequest.
				message.what = 100 + requestId;
				message.obj = resultSet;
				responseHandler.sendMessage(message);
			}
		}
	}
	
	@Override
	public Object getRequestData() {
		String request ;
		if (stage == 0){
			// 组装参数
			request = "tc_mfuncno=500&tc_sfuncno=54&unlist=|market|&" + SessionState.commonParams;
		}else{
			ResponseData dataSet = SessionState.getFundRecords();
			// Rewinds the shared fund-records cursor if it was left past the end, so that fundid
			// can be read.
			if (dataSet.isAfterLast()) dataSet.moveToFirst();
			String otherParams = "&fundid=" + dataSet.getString("fundid");
			request = "TC_MFUNCNO=3500&TC_SFUNCNO=17&" + SessionState.commonParams
					+ "&stkcode=" + (String)stockCodes.get(stockDropDown.getSelectedIndex())  + otherParams;
		}
		return request;
	}

	@Override
	public void onSelected(int index) {
		// The drop-down index is set before requestStockInfo reads getSelectedIndex.
		stockDropDown.setSelectedIndex(index);
		requestStockInfo();
	}
	
	/**
	 * Returns early after the sign-status branch, after an empty detail reply and for an unknown
	 * id. The list and detail branches fall through to the stage check, which either starts the
	 * detail request or fills the views.
	 */
	@Override
	protected void handleMessageResult(int whatId, Object valueResult) {
		ResponseData[] resultSet = (ResponseData[]) valueResult;
		if (resultSet != null) {
			if(whatId == 1){// 查询业务是否签署
				resultSet[0].moveTo(0);
				// An open_status of "0" marks the account unsigned and shows dialog 9 with the
				// server's remind text; any other value loads the product list.
				if(resultSet[0].getString("open_status").equals("0")){
					SessionChecker.getInstance().setAccountOpened(false);
					remindMessage = resultSet[0].getString("remind");
					((BasicActivity)context).setDialogProvider(this);
					((BasicActivity)context).showDialog(9);
				}else{
					SessionChecker.getInstance().setAccountOpened(true);
					requestUnlistInfo();
				}
				return;
			}else if (whatId == 2){// 股票列表数据加载完毕
				ResponseData info = resultSet[0];
	            info.moveTo(0);
	            stockNames.clear();
	            stockCodes.clear();
	            // Reads from row 0 until the cursor passes the end, so an empty reply leaves both
	            // lists empty.
	            while (!info.isAfterLast()) {
            		stockNames.add( info.getString("stkname"));
            		stockCodes.add( info.getString("stkcode"));
	                info.next();
	            }
			} else if (whatId == 3) {// 交易股票信息数据加载完毕
				ResponseData info = resultSet[0];
				info.moveTo(0);
				// With no rows for the code, a toast is shown and the views keep their earlier
				// values.
				if (info.isAfterLast()) {
					Toast.makeText(context, "无此证券数据", Toast.LENGTH_LONG).show();
					return;
				}
				
				duePrice = info.getString("dueprice");
				interPrice = info.getString("interprice");
				ghDays = info.getString("gh_days");
				
				// 保存市场，并按市场查出证券账号以便提交使用
				market = info.getString("market");
				String marketId = market;
				String cursecuid = "";
				ResponseData dataSet = SessionState.getFundRecords();
				// Scans the shared fund records from the cursor's current position for the first
				// row with the product's market; with no match, secuId becomes empty. The cursor
				// is rewound afterwards.
				while(!dataSet.isAfterLast()) {
					if( dataSet.getString("market").equals(marketId) ) {
						cursecuid = dataSet.getString("secuid");
						break;
					}
					dataSet.next();
				}
				dataSet.moveToFirst();
				secuId = cursecuid;
				
				autoExtension = info.getString("autoextension");
				// The auto-extension row shows only when autoextension is "1", and the box is
				// re-checked on every detail load, so it starts out on.
				if(autoExtension.equals("1")){
					autoExtLayout.setVisibility(View.VISIBLE);
				}else
					autoExtLayout.setVisibility(View.GONE);
				autoExtCheck.setChecked(true);
				
				// The second result set carries the available-fund figure.
				info = resultSet[1];
				info.moveTo(0);
				t0Available = info.getString("t0fundavl");
			} else {
				return;
			}
			// Stage 0 holds only until the first list reply, which installs the options, switches
			// to stage 1 and fetches details for the default selection. In stage 1 every list or
			// detail reply takes the display branch, so a later list reply does not refresh the
			// drop-down options.
			if (stage == 0) {
				stockDropDown.setOptions(stockNames);
				stockDropDown.setEnabled(true);
				stage = 1;
				requestStockInfo();
			}
			else {
				stockCodeView.setText((String)stockCodes.get(stockDropDown.getSelectedIndex()));
				availableView.setText(t0Available);
				yieldView.setText(duePrice);
				endYieldView.setText(interPrice);
				termView.setText(ghDays);
				commissionInput.setText("");
				commissionInput.requestFocus();
			}
		}
	}
	
	
	@Override
	public void onText2(String value) {
		// The popup value is parsed as a drop-down index; a non-numeric value throws
		// NumberFormatException.
		onSelected(Integer.valueOf(value).intValue());
	}

	@Override
	public void onScrolled(int scrollDirection) {
		// A scroll in either direction reloads details for the current selection.
		requestStockInfo();
	}

	@Override
	public void onConfirm() {
		submitOrder();
	}
	
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Re-enables submitting for every returning activity, whatever the request code, which
		// undoes the lock that onClick sets.
		canSubmit = true;
		switch (requestCode) {
		// Request 15 is the order confirmation; result 1 clears the quantity, selects main menu
		// item 0 and reloads the details.
		case 15:
			if (resultCode == 1) {
				// 交易后清空交易金额
				commissionInput.setText("");
				MainMenuPopup.getInstance().selectItem(0);
				requestStockInfo();
			}
			break;
		// Request 24 is the contract screen opened from dialog 9; result 1 goes on to load the
		// product list.
		case 24:
			if ( resultCode == 1) {
				requestUnlistInfo();
			}
			break;
		default :
			break;
		}
		return false;
	}
	
	
	/**
	 * Builds query 56 with market, secuid, code, name, quantity and holdflag, and opens JTLConfirm
	 * for request 15. An empty or non-numeric quantity shows a toast and re-enables submitting
	 * instead.
	 */
	private void submitOrder() {
		// 先对数据进行验证
		if (commissionInput.getText().length() == 0
				|| !StringUtils.isNumeric(commissionInput.getText().toString())) {
			Toast.makeText(context, "委托数据错误！", Toast.LENGTH_LONG).show();
			canSubmit = true;
			return;
		}
		boolean autoExt = false;
		// A hidden auto-extension row gives holdflag 0 even if the box is checked; a visible,
		// checked box gives holdflag 1.
		if(autoExtLayout.getVisibility() == View.VISIBLE) autoExt = autoExtCheck.isChecked(); 
		// 组装参数
		String request = SessionState.buildRequestQuery(56);
		request += ("&market=" + market + "&secuid=" + secuId + "&stkcode=" + (String)stockCodes.get(stockDropDown.getSelectedIndex()) 
				+ "&stkname=" + stockDropDown.getText() 
				+ "&orderqty="  + commissionInput.getText() + "&holdflag=" + (autoExt ? "1":"0"));
		  
		// 跳转到确认页面
		Intent intent = new Intent();
		intent.putExtra("r", request);
		intent.putExtra("w", "交易确定");
		intent.putExtra("t", 1);
		intent.setClass(context, JTLConfirm.class);
		if (context instanceof BasicActivity)
		((BasicActivity)context).setPageListener(this);
		((MainFrame)context).startActivityForResult(intent, 15);
		
	}
	
	@Override
	public void onClick(View v) {
		// Blocks repeated taps until handleActivityResult or a failed validation sets canSubmit
		// back to true.
		if (canSubmit) {
			canSubmit = false;
			submitOrder();
		}
	}
	
	
	private String duePrice;//当前预期收益率
	private String interPrice;//到期预期收益率
	private String t0Available;//可买资金余额
	private String secuId;//证券账号
	private String market;//市场
	private String autoExtension;//是否自动续展
	private String ghDays;//期限
	
	
	// 查询业务签署状态
	public void querySignStatus() {
		// Builds query 21 with the secuid of the first current-stock row in market "1" (left out
		// if there is none) and the custid at the fund-records cursor, then enqueues it with id 1.
		ResponseData dataSet;
		String request = null;
		dataSet = SessionState.getFundRecords();
		if (dataSet.isAfterLast()) dataSet.moveToFirst();
		request = SessionState.buildMyFundQuery(21);
		String otherParams = "";
		ResponseData query = SessionState.getCurrentStock();
		query.moveToFirst();
		while (!query.isAfterLast()) {
			if (query.getString("market").equals("1")) {
				otherParams += ("&secuid=" + query.getString("secuid"));
				break;
			}
			query.next();
		}
		otherParams += "&custid=";
		otherParams += dataSet.getString("custid");
		String requestString = request + otherParams;
		SessionState.newDataAccess().enqueueRequest(requestString,
				(byte) 36, this, 1, true, true);
	}
	
	
	/**
	 * Enqueues the detail query with id 3. Any exception, such as an out-of-range index while the
	 * code list is empty, is swallowed and nothing is sent.
	 */
	private void requestStockInfo(){
		try{
		ResponseData dataSet = SessionState.getFundRecords();
		if (dataSet.isAfterLast()) dataSet.moveToFirst();
		String otherParams = "&fundid=" + dataSet.getString("fundid");
		String requestString = "TC_MFUNCNO=3500&TC_SFUNCNO=17&" + SessionState.commonParams 
			+ "&stkcode=" + (String)stockCodes.get(stockDropDown.getSelectedIndex()) + otherParams;
			SessionState.newDataAccess().enqueueRequest(requestString, (byte)36, BuyView.this, 3, true, true);
		}catch(Exception e){}
	}
	
	/**
	 * Enqueues the list query with id 2, the same string that getRequestData returns in stage 0.
	 */
	private void requestUnlistInfo(){
		String request = "tc_mfuncno=500&tc_sfuncno=54&unlist=|market|&" + SessionState.commonParams;
		SessionState.newDataAccess().enqueueRequest(request, (byte)36, BuyView.this, 2, true, true);
	}
	
	/**
	 * Filled from the sign-status reply just before dialog 9 is shown, and used as that dialog's
	 * message.
	 */
	private String remindMessage;
	@Override
	public Dialog onCreateDialog(int id) {
		// Dialog 9 either opens the contract screen for request 24 or, on cancel, goes straight to
		// loading the list; other ids go to the superclass.
		switch (id) {
		case 9:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
        	AlertDialog dialog = builder.setTitle(R.string.error)
        	 .setMessage(remindMessage)
        	 .setPositiveButton(R.string.btn_Confirm, new DialogInterface.OnClickListener(){
        		public void onClick(DialogInterface paramDialogInterface, int paramInt)
        		{
        			Intent intent = new Intent();
        			intent.putExtra("w", "电子合同签署");
        			intent.setClass(context, JTLEContractContent.class);
        			((BasicActivity)context).setPageListener((ActivityResultListener) BuyView.this);
        			((BasicActivity)context).startActivityForResult(intent, 24);
        		}
        	 })
        	 .setNegativeButton(R.string.btn_Cancel, new DialogInterface.OnClickListener(){
        		public void onClick(DialogInterface paramDialogInterface, int paramInt)
        		{
        			requestUnlistInfo();
        		}
        	 })
        	 .create();
        	return (Dialog)dialog;
		}
		return super.onCreateDialog(id);
	}

}
