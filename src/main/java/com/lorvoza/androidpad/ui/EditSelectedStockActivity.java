/*
 * Edits the watch list of stock codes held by WatchList in a draggable list, with an option to add
 * the account's holdings. loadData sends one of two requests depending on WatchList.isAlertOn:
 * request id 0 fetches the list from the server, and id 1 looks up names for the locally stored
 * codes. onNetworkResponse shows failures as an error page and posts successful parsed replies to
 * uiHandler as message 100 plus the request id; onPostResult branches on the same ids 0 to 3 that
 * the requests here are enqueued with. Confirming either saves locally or submits the codes (id
 * 2), and a successful submit can chain into the holdings request (id 3).
 */
package com.lorvoza.androidpad.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.DragListView;
import com.lorvoza.androidpad.component.ItemClickListener;
import com.lorvoza.androidpad.component.ItemSelectListener;
import com.lorvoza.androidpad.component.PositionListener;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.DragListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditSelectedStockActivity extends BasicActivity 
			implements ItemSelectListener, PositionListener, ItemClickListener {
	private DragListView dragList;
	private DragListAdapter adapter;
	/**
	 * names and codes are parallel lists: entry i of each belongs to the same stock, and every
	 * edit keeps them aligned.
	 */
	private List names;
	List codes;
	private Button confirmBtn;
	private Button cancelBtn;
	CheckBox holderCheck;
	/**
	 * Set true only after a successful id 0 reply; confirmEdit submits changed codes to the server
	 * only while it is true.
	 */
	boolean queryDone = false;
	/**
	 * Records for the save dialog whether it was opened with the lists unchanged and the holdings
	 * box checked (true) or with edited lists (false).
	 */
	boolean saveOnConfirm = false;
	private TextView headerText3;
	/**
	 * Set before a login is started for the holdings option, so onResume can recheck the account
	 * state on return.
	 */
	boolean loginPending = false;
	
	void confirmEdit() {
		// The watch list is marked not loaded before its codes are compared against the edited
		// ones.
		WatchList.getInstance(this).setLoaded(false);
		List list = WatchList.getInstance(this).getCodes();
		int size = list.size();
		// unchanged when the saved codes equal the edited ones in the same order
		boolean unchanged = false;
		if(size == codes.size()){
			unchanged = true;
			for(int i = 0; i < size; i ++){
				if(!((String)list.get(i)).equals(codes.get(i))){
					unchanged = false;
					break;
				}
			}
		}
		
		// With no edits, the holdings box alone decides between requesting holdings and finishing
		// with result 9.
		if(unchanged){
			if(holderCheck.isChecked())
				addHoldings();
			else
				finishWithResult();
		}
		else{
			WatchList.getInstance(this);
			if(!WatchList.isAlertOn()){
				// When alerts are off, the edited codes are copied into the list getCodes
				// returned, then saveCodes is called and the activity finishes without a network
				// request.
				list.clear();
				Iterator iterator = codes.iterator();
				while(iterator.hasNext())
					list.add((String)iterator.next());
				WatchList.getInstance(this).saveCodes();
				this.showToast("编辑自选股成功");
				finishWithResult();
				return;
			}
			// With alerts on, changed codes are sent only if the initial server query succeeded;
			// otherwise nothing happens.
			if(queryDone)
				submitCodes();
		}
	}
	
	void cancelEdit() {
		List list = WatchList.getInstance(this).getCodes();
		int size = list.size();
		// unchanged when the saved codes equal the edited ones in the same order
		boolean unchanged = false;
		if(size == codes.size()){
			unchanged = true;
			for(int i = 0; i < size; i ++){
				if(!((String)list.get(i)).equals(codes.get(i))){
					unchanged = false;
					break;
				}
			}
		}
		
		// Leaving with no edits and the holdings box unchecked finishes at once; every other case
		// asks through dialog 36 whether to save.
		if(unchanged){
			if(holderCheck.isChecked()){
				saveOnConfirm = true;
				this.showDialog(36);
			}
			else
				finishWithResult();
		}
		else{
			saveOnConfirm = false;
			this.showDialog(36);
		}
	}
	
	private void applyTextSizes() {
		headerText3.setTextSize(24.0f / SessionState.fontScale); 
		confirmBtn.setTextSize(15.0f / SessionState.fontScale); 
		cancelBtn.setTextSize(15.0f / SessionState.fontScale); 
		
		// Exactly the first four ids in ColumnConfig.textViewIds are resized, so that array must
		// hold at least four entries.
		for(int i = 0; i < 4; i ++)
			((TextView)this.findViewById(ColumnConfig.textViewIds[i]))
				.setTextSize(18.0f / SessionState.fontScale);
	}
	
	void markLoginPending() {
		loginPending = true;
	}
	
	final void submitCodes(){	
		 // Codes are joined with "|" and no trailing separator: [A, B] gives "A|B".
		 StringBuffer code = new StringBuffer();
		 boolean first = true;
		 Iterator iterator = codes.iterator();
		 while(iterator.hasNext()){
			 if(!first)
				 code.append("|");
			 else
				 first = false;
			 code.append((String)iterator.next());
		 }
		 
		 String reqData = "tc_mfuncno=3710&tc_sfuncno=5&code=" + code.toString();
		SessionState.newDataAccess().enqueueRequest(reqData
				, (byte) 0
				, this
				, 2
				, false
				, false);
		
		// Message 5 is sent right after each request is queued, as in addHoldings and loadData.
		uiHandler.sendEmptyMessage(5);		
	}
	
	final void addHoldings() {
		loginPending = false;
		// If the fund records cursor has moved past its last row it is rewound first, so fundid is
		// read from a valid row.
		ResponseData log = SessionState.getFundRecords();
		if(log.isAfterLast())
			log.moveToFirst();
		String fundId = log.getString("fundid");
		String reqData = "tc_mfuncno=3710&tc_sfuncno=6&fundid=" + fundId + "&" + SessionState.commonParams;
		SessionState.newDataAccess().enqueueRequest(reqData
				, (byte) 0
				, this
				, 3
				, false
				, false);
		
		uiHandler.sendEmptyMessage(5);
	}
	
	final void finishWithResult() {
		this.setResult(9);
		this.finish();
	}
	
	@Override
	public void onItemSelected(int index) {		
		// Removes the same index from both lists so names and codes stay aligned.
		names.remove(index);
		codes.remove(index);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPositionChanged(int from, int to) {
	    // Unlike a swap, this moves one entry and shifts the rest: from 0 to 2 on [A, B, C] gives
	    // [B, C, A].
	    Object obj = names.get(from);
	    names.remove(from);
	    names.add(to, obj);

	    obj = codes.get(from);
	    codes.remove(from);
	    codes.add(to, obj);
	    
	    adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPostResult(int resultId, Object data) {
		ResponseData[] response = (ResponseData[])data;
		// Reply to the server list query; a result other than "1" shows the message field as an
		// error and leaves queryDone false.
		if(resultId == 0){
			response[0].moveTo(0);
			if(!response[0].getString("result").equals("1")){
				queryDone = false;
				PageParams param = new PageParams();
				param.reset();
				param.setTotal(0);
				param.setIndex(0);
				param.setPage(R.string.error);
				param.setKeyword(response[0].getString("message"));
				param.setEnabled(false);
				this.sendPageParams(param);
			}
			else{
				// codes is cleared on every successful reply, before it is known whether a second
				// table with rows is present.
				codes.clear();
				WatchList.getInstance(this).setLoaded(true);
				
				queryDone = true;
				// The second table carries the rows; each code gets "." and its exchid appended,
				// so code 600000 with exchid 1 becomes "600000.1".
				if(response.length > 1){
					int count = response[1].getRowCount();

					names.clear();
					String code;
					for(int i = 0; i < count; i ++){
						response[1].moveTo(i);
						code= response[1].getString("code");
						code += "." + response[1].getInt("exchid");
						codes.add(code);
						// The display name is column 1 followed by column 0 in parentheses, for
						// example "X (Y)".
						names.add(response[1].getString(1) + " (" + response[1].getString(0) + ")");
					}
					
					WatchList.getInstance(this).replaceCodes(codes);
							
					adapter.notifyDataSetChanged();
				}
				else if(WatchList.getInstance(this).getCodes().size() <= 0){
					WatchList.getInstance(this).clearCodes();					
					names.clear();
					adapter.notifyDataSetChanged();
				}
			}
		}
		else if(resultId == 1){			
			// Reply to the local code lookup; it rebuilds both lists the same way as the id 0
			// branch, but from the first table.
			codes.clear();
			int count = response[0].getRowCount();

			names.clear();
			String code;
			for(int i = 0; i < count; i ++){
				response[0].moveTo(i);
				code= response[0].getString("code");
				code += "." + response[0].getInt("exchid");
				codes.add(code);
				names.add(response[0].getString(1) + " (" + response[0].getString(0) + ")");
			}
			
			WatchList.getInstance(this).replaceCodes(codes);
					
			adapter.notifyDataSetChanged();
		}
		else if(resultId == 2){
			// Reply to submitCodes; on success the stored list is replaced with the edited codes,
			// then holdings are requested if the box is checked.
			response[0].moveTo(0);
			if(!response[0].getString("result").equals("1")){
				PageParams param = new PageParams();
				param.reset();
				param.setTotal(0);
				param.setIndex(0);
				param.setPage(R.string.error);
				param.setKeyword(response[0].getString("message"));
				param.setEnabled(false);
				this.sendPageParams(param);
			}
			else{
				WatchList.getInstance(this).replaceCodes(codes);	
				this.showToast("编辑自选股成功");
				
				if(holderCheck.isChecked()){
	 				addHoldings();
				}
				else{
					this.setResult(9);
					finishWithResult();
				}
			}
		}
		else if(resultId == 3){
			response[0].moveTo(0);
			if(!response[0].getString("result").equals("1")){
				this.showToast(response[0].getString("message"));
			}
			else{
				// The code field holds "|"-separated codes; empty pieces are dropped before they
				// are added to the watch list.
				String code = response[0].getString("code");
				if(code.length() > 0){
					String[] arr = ResponseParser.split(code, "|");
					List list = new ArrayList();
					for(String s : arr)
						if(s.length() > 0)
							list.add(s);
					WatchList.getInstance(this).addCodes(list);
				}

	 			this.showToast("添加持仓股成功");	 			
			}
			// The activity finishes after the holdings reply whether or not it succeeded.
			this.finish();
		}
	}
	
	@Override
	public void onNetworkResponse(byte[] data, boolean compressed, int reqId) {		
		if(compressed){
			// Only a failed id 0 query clears queryDone, which blocks a later submit from
			// confirmEdit.
			if(reqId == 0)
				queryDone = false;
			PageParams param = new PageParams();
			param.reset();
			param.setTotal(0);
			param.setIndex(0);
			param.setPage(R.string.error);
			param.setKeyword(SessionState.newDataAccess().getErrorMessage());
			param.setEnabled(false);
			this.sendPageParams(param);
		}
		else{
			ResponseData[] response = ResponseData.parse(data);
			ResponseData response2 = response[0];
			if(response2.hasError()){
				if(reqId == 0)
					queryDone = false;
				PageParams param = new PageParams();
				param.reset();
				param.setTotal(0);
				param.setIndex(0);
				param.setPage(R.string.error);
				param.setKeyword(response2.getErrorMessage());
				param.setEnabled(false);
				this.sendPageParams(param);
			}
			else{
				Message msg = new Message();
				// The message number is 100 plus the request id, so ids 0 to 3 become 100 to 103.
				msg.what = 100 + reqId;
				msg.obj = response;
				uiHandler.sendMessage(msg);
			}
		}	
	}

	@Override
	public void onResponseText(byte[] data, boolean compressed, String url) {		
		
		
		
	}
	
	@Override
	public void onItemClick(int index) {
		// A tapped row is moved to the top of both lists; a toast shows the encoded code followed
		// by the text for "pinned to top".
		String name = (String)names.get(index);
		names.remove(index);
		names.add(0, name);
		
		String code = (String)codes.get(index);
		codes.remove(index);
		codes.add(0, code);
		
		adapter.notifyDataSetChanged();
		Toast.makeText(this, StringUtils.encodeStockCode(code) + "已置顶", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		// Only result code 13 returning for request code 11 opens the main menu popup.
		if(resultCode == 13){
			if(requestCode == 11)
				MainMenuPopup.getInstance().openMain();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.edit_stock_list);		
		
		// Both lists are created before the adapter, which is built over names only.
		names = new ArrayList();
		codes = new ArrayList();
	
		Context context = getApplicationContext();
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		needsLoad = true;
		requestData = "tc_mfuncno=31000&tc_sfuncno=4";
		dragList = (DragListView)findViewById(R.id.DragList);
		confirmBtn = (Button)findViewById(R.id.ConfirmBtn);
		cancelBtn = (Button)findViewById(R.id.CancelBtn);
		headerText3 = (TextView)findViewById(R.id.HeaderText);
		holderCheck = (CheckBox)findViewById(R.id.HolderCbx);
		
		dragList.setRemoveListener(this);
		dragList.setMoveListener(this);
		dragList.setEventListener(this);
		// The adapter is built once here over the names list and keeps that same object; the code
		// only clears and refills names, never replaces it.
		adapter = new DragListAdapter(this, names, null, 1);
		dragList.setAdapter(adapter);

		LinearLayout buttonBox = new LinearLayout(context);
		buttonBox.setOrientation(LinearLayout.HORIZONTAL);
				
		confirmBtn.setOnClickListener(new StockConfirmClickListener(this));
		cancelBtn.setOnClickListener(new StockCancelClickListener(this));
		holderCheck.setOnCheckedChangeListener(new HolderCheckListener(this));
		
		RelativeLayout selectionFrame = (RelativeLayout)findViewById(R.id.SelectionFrame);
		// The frame is half of screenWidth wide and the full screenHeight high.
		int w = (int)(SessionState.screenWidth * 0.5), h = SessionState.screenHeight;
		selectionFrame.setLayoutParams(
				new FrameLayout.LayoutParams(w, h));

		applyTextSizes();
	}
	
	@Override
	public void loadData(){
		WatchList.getInstance(this);
		// With alerts on, the list comes from the server as request id 0; otherwise the stored
		// codes are sent as request id 1.
		if(WatchList.isAlertOn()){			
			String reqData = "tc_mfuncno=3710&tc_sfuncno=2"
					 + "&isreturnhq=1&field=3|4|1|";
			SessionState.newDataAccess().enqueueRequest(reqData
							, (byte) 0
							, this
							, 0
							, false
							, false);
			
			uiHandler.sendEmptyMessage(5);
		}
		else{
			List list = WatchList.getInstance(this).getCodes();
			// send request
			 StringBuffer code = new StringBuffer();
			 boolean first = true;
			 Iterator iterator = list.iterator();
			 while(iterator.hasNext()){
				 if(!first)
					 code.append("|");
				 else
					 first = false;
				 code.append((String)iterator.next());
			 }
			 
			 // The count is the number of stored codes, so [A, B] sends "&code=A|B&count=2".
			 String reqDataCodes = "tc_mfuncno=31000&tc_sfuncno=4"
									 + "&code=" + code.toString()
									 + "&count=" + list.size()
									 + "&field=3|4|";
			SessionState.newDataAccess().enqueueRequest(reqDataCodes
					, (byte) 0
					, this
					, 1
					, false
					, false);
			
			uiHandler.sendEmptyMessage(5);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		switch(id) {
		case 36:
			dialog = new AlertDialog.Builder(this)			
				.setTitle("提示")
				.setMessage("您已编辑自选股，是否保存？")
				.setPositiveButton(R.string.btn_Yes, new SaveYesListener(this))
				.setNegativeButton(R.string.btn_No, new SaveNoListener(this))
			.create();
			
			break;
		case 37:
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.prompt)
				.setMessage("添加持仓股必须登录交易系统，是否登录？")
				.setPositiveButton(R.string.btn_login, new LoginYesListener(this))
				.setNegativeButton(R.string.btn_Cancel, new LoginNoListener(this))
			.create();		
			break;
		case 38:
			// The fund id is masked by keeping its first four characters and everything from index
			// 8: "123456789012" shows as "1234****9012". The id must be at least eight characters
			// long, or substring throws.
			ResponseData log = SessionState.getFundRecords();
			if(log.isAfterLast())
				log.moveToFirst();
			String fundId = log.getString("fundid");
			
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.prompt)
				.setMessage("是否将当前帐户" + fundId .substring(0, 4)+ "****" 
						+ fundId.substring(8) + "的持仓股加入自选股？")
				.setPositiveButton(R.string.btn_Confirm, new AddHoldingYesListener(this))
				.setNegativeButton(R.string.btn_Cancel, new AddHoldingNoListener(this))
			.create();		
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	protected void onResume() {	
		// After returning from a login, the holdings box is unchecked if no fund account is
		// available.
		if(loginPending){
			loginPending = false;
			if(!SessionState.hasFunds())
				holderCheck.setChecked(false);
		}
		super.onResume();
	}

}
