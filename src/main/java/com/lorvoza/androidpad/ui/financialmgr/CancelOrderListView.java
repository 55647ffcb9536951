/*
 * Lists query records and, when a row is tapped, opens JTLChangeStateConfirm with a change-state
 * request built from that row. Returning with result 1 reloads the list.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicActivity;

public final class CancelOrderListView extends QueryPanel implements AdapterView.OnItemClickListener {
	
	public CancelOrderListView(Context context, PageIntent intent) {
		super(context, intent);
		
		pager.setOnItemClickListener(this);
	}
	
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 matters, whatever the request code: it reloads the list and reports
		// the result as handled.
		switch (resultCode) {
		case 1:
			startLoading();
			return true;
		}
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setDateOptionMode(position);
		
		if (records != null) {
			// List position maps to record position minus 1, so tapping position 3 reads record 2;
			// a position past the last record does nothing.
			records.moveTo(position - 1);
			if (!records.isAfterLast()) {
				// 打开状态变更确认界面
				String secuId = SessionState.findSecuId(records.getString("market"));
				
				// Query 4015 carries the row's code, market, order date, order number and
				// holdflag, plus the secuid looked up by market.
				String request = SessionState.buildRequestQuery(4015);
				request += ("&stkcode=" + records.getString("stkcode") + "&market=" + records.getString("market") +
						"&secuid=" + secuId + "&orderdate=" + records.getString("orderdate") + 
						"&ordersno=" + records.getString("ordersno") + "&holdflag=" + records.getString("holdflag"));
				
				Intent intent = new Intent();
				intent.putExtra("r", request);
				intent.putExtra("p", records.getString("stkname"));
				intent.putExtra("m", records.getString("matchdate"));
				intent.putExtra("n", records.getString("returndate"));
				intent.putExtra("a", records.getString("matchamt"));
				intent.setClass(context, JTLChangeStateConfirm.class);
				
				if (context instanceof BasicActivity)
				((BasicActivity)context).setPageListener(this);
				((Activity)context).startActivityForResult(intent, 0);
			}
		}
	}

}
