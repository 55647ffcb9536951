/*
 * Shows a pick list for one fund-query filter and returns the chosen code to the caller. onCreate
 * finds the menu entry named by the "u" and key-prefix extras. It takes that entry's tc_sfuncno as
 * the query type and keeps the text after "curqry?" as the request. Each response row adds a
 * text/value map to options and the same text to itemLabels, so the two lists stay index-aligned,
 * and refreshView binds itemLabels to the list. A tap looks up the row's value, writes it into the
 * matching parameter of a fixed query string, and finishes with result code 1 and that string in
 * the "p" extra.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.TextListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundQuerySelections extends BasicActivity implements AdapterView.OnItemClickListener {
	private ListView selectionList;
	private TextView headerText8;
	private Button cancelButton;
	/**
	 * Sub-function number from the menu entry's label, or -1 when the label has none. It picks
	 * which response columns are read and which query parameter a tap fills.
	 */
	private int queryType;
	@SuppressWarnings("rawtypes")
	private List menuItems;
	@SuppressWarnings("rawtypes")
	private List options = new ArrayList();
	@SuppressWarnings("rawtypes")
	private List itemLabels;

	@SuppressWarnings("unchecked")
	@Override
	public final void onResponseText(byte[] buffer, boolean success, String url) {
		// With the flag set, nothing is parsed: the screen is cancelled and an error page shows
		// the session data-access error message.
		if (success) {
			setResult(RESULT_CANCELED);
			PageParams params = new PageParams();
			params.reset();
			params.setTotal(-1);
			params.setIndex(0);
			params.setPage(R.string.error);
			params.setKeyword(SessionState.newDataAccess().getErrorMessage());
			params.setEnabled(false);
			sendPageParams(params);
		} else {
			ResponseData data = new ResponseData(buffer);
			if (data.hasError()) {
				setResult(RESULT_CANCELED);
				PageParams params = new PageParams();
				params.reset();
				params.setTotal(-1);
				params.setIndex(0);
				params.setPage(R.string.error);
				params.setKeyword(data.getErrorMessage());
				params.setEnabled(false);
				sendPageParams(params);
			} else {
				// Walks every row. Types other than 21 and 23, including 22 and the -1 default,
				// read the investment-style columns.
				while (!data.isAfterLast()) {
					Map<String, String> item = new HashMap<String, String>();

					if (queryType == 21) {
						item.put("text", data.getString("taname"));
						item.put("value", data.getString("tacode"));
						
						itemLabels.add(data.getString("taname"));
					} else if (queryType == 23) {
						item.put("text", data.getString("fundstatus"));
						item.put("value", data.getString("status"));
						
						itemLabels.add(data.getString("fundstatus"));
					} else {
						item.put("text", data.getString("investstyle"));
						item.put("value", data.getString("style"));
						
						itemLabels.add(data.getString("investstyle"));
					}

					options.add(item);
					data.next();
				}

				// Message 6 goes to the UI handler once, after all rows are appended.
				uiHandler.sendEmptyMessage(6);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected final void refreshView() {
		selectionList.setAdapter(new TextListAdapter(this, itemLabels));
	}
		
	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		setContentView(R.layout.financial_mgr);
		
		Intent intent = getIntent();
		// Both extras are unboxed from Integer, so a missing key throws a NullPointerException
		// here.
		int userId = (Integer) intent.getExtras().get("u");
		int itemIndex = (Integer) intent.getExtras().get(BasicActivity.keyPrefix);
		
		menuItems = StringUtils.toMapList(SessionState.networkConfig.findNode(userId));
		// The selected entry's "intent" value must be a PageIntent. Its label is a query string,
		// and its group becomes the header text.
		PageIntent pageIntent = (PageIntent) ((Map<?,?>) menuItems.get(itemIndex)).get("intent");
		queryType = ResponseParser.getIntParam(pageIntent.label, "tc_sfuncno", -1);
		
		requestData = StringUtils.substringAfter(pageIntent.label, "curqry?");
		
		selectionList = (ListView) findViewById(R.id.SelectionList);
		headerText8 = (TextView) findViewById(R.id.HeaderText);
		cancelButton = (Button) findViewById(R.id.CancelBtn);
		
		headerText8.setText(pageIntent.group);
		// Size scales inversely with fontScale: a scale of 1.5 gives 16.
		headerText8.setTextSize(24.0F / SessionState.fontScale);
		
		itemLabels = new ArrayList();
		
		cancelButton.setOnClickListener(new FundSelectionsCloseListener(this));
		selectionList.setOnItemClickListener(this);
		
		LinearLayout frame = (LinearLayout) findViewById(R.id.SelectionFrame);
		// The casts truncate: a screenWidth of 1280 gives a width of 512, and a screenHeight of 801
		// gives a height of 640.
		int width = (int) (SessionState.screenWidth * 0.4);
		int height = (int) (SessionState.screenHeight * 0.8); 
		frame.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int itemIndex, long id) {
		Intent intent = new Intent();
		String url = "tc_mfuncno=100&tc_sfuncno=26&tacode=&style=&status=&ofname=&ofcode=";
		// Relies on the row id matching the position at which the row was added to options.
		String value = (String) ((Map<?,?>) options.get((int) id)).get("value");

		// Only types 21, 22 and 23 fill a parameter; for example, type 21 puts the tapped row's
		// tacode value into tacode. Any other type returns the template with every filter empty.
		switch (queryType) {
		case 22:
			url = ResponseParser.setParam(url, "style", value);
			break;
		case 21:
			url = ResponseParser.setParam(url, "tacode", value);
			break;
		case 23:
			url = ResponseParser.setParam(url, "status", value);
			break;
		default:
			break;
		}

		intent.putExtra("p", url);
		// The caller receives result code 1, not RESULT_OK, together with the "p" extra.
		setResult(1, intent);
		finish();
	}
}
