/*
 * A FundPageBase list of new stock issues with a news button and an apply button, both given this
 * page and its context in the constructor. On each response the twelve column titles are set and
 * the list is scrolled to the top before the base class handles the data.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.model.PageIntent;
import com.base.protocol.ResponseData;

import java.util.ArrayList;
import java.util.List;

public final class NewStockView extends FundPageBase {

	private String[] columnNames = new String[] { "股票名称", "申购代码", "发行价格", 
			"申购日期", "发行数量", "发行市盈率", "申购上限", "上市时间", 
			"test", "test", "test", "test"};
	List selectedCodes = new ArrayList();

	public NewStockView(Context context, PageIntent intent) {
		super(context, intent);
		newsButton.setText(context.getResources().getString(R.string.stock_news));
		newsButton.setVisibility(View.VISIBLE);
		newsButton.setOnClickListener(new NewStockNewsClickListener(this, context));
		
		applyButton.setText(context.getResources().getString(R.string.btn_Apply));
		applyButton.setVisibility(View.VISIBLE);
		applyButton.setOnClickListener(new ApplyNewStockListener(this, context));
	}

	// joins the selected codes with commas
	String getSelectedCodesText() {
		String codes = "";
		for (int i = 0; i < selectedCodes.size(); i++) {
			codes = codes + "," + (String) selectedCodes.get(i);
		}
		// Each code is prefixed with a comma and the leading one dropped, e.g. ["a","b"] gives
		// ",a,b" and then "a,b"; with no codes the result is "".
		return !"".equals(codes) ? codes.substring(1) : codes;
	}
	
	@Override
	protected final void onResponseData(final ResponseData result, final boolean isToken) {
		listView.setTitles(columnNames);
		listView.scrollToTop();
		super.onResponseData(result, isToken);
	}
}
