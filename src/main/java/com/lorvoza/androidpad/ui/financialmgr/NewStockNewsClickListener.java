package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvoza.androidpad.ui.PopupActivity;
import com.trade.protocol.ResponseData;

final class NewStockNewsClickListener implements View.OnClickListener {
	final NewStockView outerView;
	
	private final Context context;
	
	NewStockNewsClickListener(NewStockView view, Context view2) {
		outerView = view;
		context = view2;
	}
	
	public final void onClick(final View v) {
		ResponseData result = outerView.getListView().getResponseData();
		int rows = outerView.getListView().getPageLimit();
		
		// Nothing opens when the result is empty. With more rows than the page limit, the cursor
		// is advanced by that limit before the code and name are read.
		if (result.getCount() > 0) {
			if (result.getCount() > rows) {
				result.skip(rows);
			}
			final String stkcode = result.getValue("stkcode");
			final String stkname = result.getField("stkname");
			
			final Intent intent = new Intent();
			intent.putExtra("stkName", stkname);
			intent.putExtra("u", -1);
			intent.putExtra("a", "newscontent");
			// The popup receives the news request for this code and a title built from the stock
			// name.
			intent.putExtra("r", "tc_mfuncno=504&tc_sfuncno=17&stkcode=" + stkcode);
			intent.putExtra("w", "新股_" + stkname + "_资讯");
			intent.setClass(context, PopupActivity.class);
			context.startActivity(intent);
		}
	}
}
