/*
 * Shows the saved fund codes with their names in a draggable list and lets the user remove,
 * reorder or add funds by code. loadData reads the saved codes from LocalDb setting 26, then hands
 * off to the base class load, and getRequestData builds the query from either those codes (mode2
 * 0) or the text in searchEdit (mode2 1). onResponseText parses the reply: failures are turned
 * into an error page through sendPageParams, and successes rebuild or extend the names and codes
 * lists before uiHandler gets message 6. Every edit made in the list is written back at once
 * through SessionState.saveList.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.DragListView;
import com.lorvoza.androidpad.component.ItemClickListener;
import com.lorvoza.androidpad.component.ItemSelectListener;
import com.lorvoza.androidpad.component.PositionListener;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.utils.adapters.DragListAdapter;
import com.lorvoza.androidpad.utils.parser.QuoteRows;

import java.util.ArrayList;

public class EditSelectedFund extends BasicActivity
			implements ItemSelectListener, PositionListener, ItemClickListener {	
	EditText searchEdit;
	private DragListView dragList;
	private DragListAdapter adapter;	
	private Button confirmBtn;
	private Button cancelBtn;	
	private TextView headerText2;
	// 0: query the saved fund list, 1: look up the code typed in searchEdit
	int mode2;
	/**
	 * names and codes are parallel lists: entry i of each describes the same fund, so each edit
	 * below changes both at the same index.
	 */
	private ArrayList names = new ArrayList();
	ArrayList codes = new ArrayList();	
	
	/**
	 * Only onCreate sets mode2 back to 0, so once called, later requests and replies are handled
	 * as single-code lookups.
	 */
	void enterSearchMode() {
		mode2 = 1;
	}
		
	@Override
	public Object getRequestData() {
		// The prefix is fixed; mode2 decides only the count and ofcode parameters appended to it.
		String reqData = "tc_mfuncno=504&tc_sfuncno=24&tacode=&style=&status=&ofname=&qryflag=&poststr=";
		
		if(mode2 == 0){				
			int i, size = codes.size();
			// With codes ["A", "B"] the tail becomes "&count=2&ofcode=A,B"; loadData keeps an
			// empty list from reaching here in mode 0.
			reqData += "&count=" + size + "&";				
			
			reqData += "ofcode=";
			for(i = 0; i < size; i ++){
				if(i > 0)
					reqData += ",";
				reqData += (String)codes.get(i);
			}
		}
		else if(mode2 == 1){
			// The typed text is sent exactly as entered, with the count fixed at 1.
			reqData += "&count=1&ofcode=";
			reqData += searchEdit.getText().toString();
		}
		
		return reqData;	
	}
	
	@Override
	public void onItemSelected(int index) {
		// Removing the same index from both lists keeps them aligned before the codes are saved
		// and the list is redrawn.
		codes.remove(index);
		names.remove(index);
		SessionState.saveList(codes);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPositionChanged(int from, int to) {
	    // Both entries are read before either is overwritten, so the two rows swap places: from 0
	    // to 2 on [A, B, C] gives [C, B, A].
	    String code1 = (String)codes.get(from);
	    String name1 = (String)names.get(from);
	    String code2 = (String)codes.get(to);
	    String name2 = (String)names.get(to);
	    codes.set(from, code2);
	    names.set(from, name2);
	    codes.set(to, code1);
	    names.set(to, name1);
	    SessionState.saveList(codes);
	    adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResponseText(byte[] data, boolean compressed, String url) {
		// A reply flagged as compressed is not parsed at all; it is shown as an error using the
		// data access layer's message.
		if(compressed){
			this.setResult(0);
			PageParams param = new PageParams();
			param.reset();
			param.setTotal(-1);
			param.setIndex(0);
			param.setPage(R.string.error);
			param.setKeyword(SessionState.newDataAccess().getErrorMessage());
			param.setEnabled(false);
			this.sendPageParams(param);
		}
		else{
			ResponseData response2 = new ResponseData(data);
			if(response2.hasError()){
				this.setResult(0);
				PageParams param = new PageParams();
				param.reset();
				param.setTotal(-1);
				param.setIndex(0);
				param.setPage(R.string.error);
				param.setKeyword(response2.getErrorMessage());
				param.setEnabled(false);
				this.sendPageParams(param);
			}
			else{				
				// In lookup mode a reply with no rows shows an error page saying no fund has this
				// code, and leaves both lists unchanged.
				if(mode2 == 1){
					if(response2.getRowCount() == 0){			
						this.setResult(0);
						PageParams param = new PageParams();
						param.reset();
						param.setTotal(0);
						param.setIndex(0);
						param.setPage(R.string.error);
						param.setKeyword("无此代码的基金");
						param.setEnabled(false);
						this.sendPageParams(param);

						return;
					}
					// Only the first row of the lookup reply is used.
					response2.moveTo(0);
					String name = response2.getString("SecuAbbr");
					// Entries are deduplicated by fund name. The code is read from column 4 of the
					// reply, as in mode 0.
					if(!names.contains(name)){
						names.add(name);
						String code = (String)QuoteRows.joinCodes(response2, 4).get(0);
						codes.add(code);
						SessionState.saveList(codes);
					}
				}
				else{
					// Outside lookup mode both lists are replaced by new lists built from columns
					// 4 and 1 of the reply, so the reply's row order becomes the display order.
					codes = QuoteRows.joinCodes(response2, 4);
					names = QuoteRows.joinCodes(response2, 1);
				}

				String name = "";
				for(int i = 0; i < names.size(); i ++){
					if(name.length() > 0)
					    name += ",";
					name += (String)names.get(i);
				}
				String code = "";
				for(int i = 0; i < codes.size(); i ++){
					if(code.length() > 0)
					    code += ",";
					code += (String)codes.get(i);
				}
				
				// Message 6 is sent only after the lists are final, so the handler sees the
				// updated data.
				uiHandler.sendEmptyMessage(6);
			}
		}
	}

	
	@Override
	protected void refreshView() {
		// A new adapter is built on every refresh over whatever list objects codes and names
		// currently hold, which mode 0 replaces on each reply.
		adapter = new DragListAdapter(this, codes, names, 2);
		dragList.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(int index) {		
		
		
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.edit_stock_list);	
		
		Context context = getApplicationContext();
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		needsLoad = true;
		requestData = "tc_mfuncno=31000&tc_sfuncno=4";
		LinearLayout tabMask = null;
		mode2 = 0;
		tabMask = (LinearLayout)findViewById(R.id.LinearLayout02);
		tabMask.setVisibility(View.GONE);

		searchEdit = (EditText)findViewById(R.id.SearchStock);
		dragList = (DragListView)findViewById(R.id.DragList);
		confirmBtn = (Button)findViewById(R.id.ConfirmBtn);
		cancelBtn = (Button)findViewById(R.id.CancelBtn);
		headerText2 = (TextView)findViewById(R.id.HeaderText);
		
		dragList.setRemoveListener(this);
		dragList.setMoveListener(this);
		dragList.setEventListener(this);

		LinearLayout buttonBox = new LinearLayout(context);
		buttonBox.setOrientation(LinearLayout.HORIZONTAL);
	
		cancelBtn.setOnClickListener(new FundCancelClickListener(this));
		cancelBtn.setText(getString(R.string.btn_4));
		cancelBtn.setVisibility(View.VISIBLE);
		confirmBtn.setVisibility(View.GONE);
		RelativeLayout selectionFrame = (RelativeLayout)findViewById(R.id.SelectionFrame);
		// The frame is 40% of screenWidth wide and 80% of screenHeight high: 1000 and 600 give 400 x
		// 480.
		int w = (int)(SessionState.screenWidth * 0.4), h = (int)(SessionState.screenHeight * 0.8);
		selectionFrame.setLayoutParams(
				new FrameLayout.LayoutParams(w, h));
		
		searchEdit.setVisibility(View.VISIBLE);
		searchEdit.addTextChangedListener(new FundSearchTextWatcher(this));
		
		// Sizes are divided by fontScale, so with a fontScale of 1.5 the header gets 16 and the
		// buttons 10.
		headerText2.setTextSize(24.0f / SessionState.fontScale); 
		confirmBtn.setTextSize(15.0f / SessionState.fontScale); 
		cancelBtn.setTextSize(15.0f / SessionState.fontScale); 
	}
	
	@Override
	public void loadData(){	
		// The list is rebuilt from the saved setting on every load, and any empty piece the split
		// yields is skipped, so "A,,B" gives [A, B].
		codes.clear();
		String[] arr = ResponseParser.split(LocalDb.getSetting(26), ",");
		for(int i = 0; i < arr.length; i ++){
			if(!"".equals(arr[i])){
				codes.add(arr[i]);			
			}
		}
		
		// In mode 0 an empty saved list sends no request; in lookup mode the request still goes
		// out because it carries the typed code instead.
		if(mode2 == 0 && codes.size() <= 0)
			return;
		super.loadData();
	}
}
