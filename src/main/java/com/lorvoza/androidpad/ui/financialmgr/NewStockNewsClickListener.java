/*
 * Opens the news popup for the stock selected in NewStockView's list. The intent carries the stock
 * name, a news query built from its code and a window title.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvoza.androidpad.ui.PopupActivity;
import com.base.protocol.ResponseData;

final class NewStockNewsClickListener implements View.OnClickListener {
	final NewStockView outerView;
	
	private final Context context;
	
	NewStockNewsClickListener(NewStockView view, Context view2) {
		outerView = view;
		context = view2;
	}
	
	public final void onClick(final View v) {
		ResponseData result = outerView.getListView().getDataSet();
		int rows = outerView.getSelectedIndex();
		
		// Nothing opens when the result is empty. Otherwise the cursor is moved to the
		// selected row before the code and name are read.
		if (result.getRowCount() > 0) {
			// An index past the last row leaves the cursor where it is, so the row under the
			// cursor is read instead.
			if (result.getRowCount() > rows) {
				result.moveTo(rows);
			}
			final String stkcode = result.getString("stkcode");
			final String stkname = result.getString("stkname");
			
			final Intent intent = new Intent();
			intent.putExtra("stkName", stkname);
			intent.putExtra("u", -1);
			intent.putExtra("a", "newscontent");
			intent.putExtra("r", "tc_mfuncno=504&tc_sfuncno=17&stkcode=" + stkcode);
			intent.putExtra("w", "新股_" + stkname + "_资讯");
			intent.setClass(context, PopupActivity.class);
			// Started without asking for a result, so nothing comes back to the list.
			context.startActivity(intent);
		}
	}
}
