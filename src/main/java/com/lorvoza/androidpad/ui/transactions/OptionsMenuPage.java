/*
 * Holdings query panel with an Options drop-down that acts on the selected stock.
 * setDateOptionMode records the chosen row and sends its code and secuid to
 * SessionState.tradeState. onItemClick reads that same row: items 0 and 1 go to
 * tradeState.showPageWithText, and any other item opens a cost-modify activity with request code
 * 17. handleActivityResult resets paging and reloads when that activity returns result 1.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

/**
 * 持仓查询，右上角“选项”菜单可对选中的股票操作或修改成本价。
 */
public final class OptionsMenuPage extends QueryPanel implements AdapterView.OnItemClickListener{
	public OptionsMenuPage(Context context, PageIntent intent) {
		super(context, intent);
		
		rightDropDown.setText("选项");
		rightDropDown.setVisibility(View.VISIBLE);
		rightDropDown.setItemsArray(R.array.share_query);
		rightDropDown.getListView().setOnItemClickListener(this);
		LinearLayout frame = (LinearLayout)findView(R.id.RightButtonFrame);
		// Tapping anywhere in the right button frame opens the drop-down.
		frame.setOnClickListener(new OptionsClickListener(this, context));
	}

	@Override
	protected void setDateOptionMode(int pos) {
		if (adapter != null) {
			// 列表有表头，位置减一
			selectedRow = pos - 1;
			// Because the list has a header, position 1, the first data row, becomes selectedRow
			// 0.
			adapter.setSelectedPosition(pos - 1);
			adapter.notifyDataSetInvalidated();

			String stockCode = "";
			if (records != null) {
				// When the row lies outside the loaded records, the code stays empty and nothing
				// is sent.
				if (records.getRowCount() > selectedRow) {
					records.moveTo(selectedRow);
					stockCode = records.getString("stkcode");
				}
			}
			// 通知交易面板选中的股票
			if (SessionState.tradeState != null && !stockCode.equals(""))
				SessionState.tradeState.sendPageData(stockCode,records.getString("secuid"));
		}
    }
	
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 17:
			// Only request 17 with result 1 triggers a reload; other results leave the list as it
			// is.
			if (resultCode == 1) {
				resetPaging();
				startLoading();
			}
			break;
		}
		return false;
	}


	@Override
	public void onItemClick(AdapterView adapter, View view, int pos, long id) {
		rightDropDown.dismissPopup();

		// The stock comes from selectedRow, set by the last setDateOptionMode call, not from the
		// drop-down position.
		String stockCode = "";
		if (records != null) {
			if (records.getRowCount() > selectedRow) {
				records.moveTo(selectedRow);
				stockCode = records.getString("stkcode");
			}
		}
		// 没有选中股票时不处理
		if("".equals(stockCode)){
			return;
		}
		
		if(pos == 0 || pos == 1){
			SessionState.tradeState.showPageWithText(pos,stockCode);
		}else{
			String stkName = records.getString("stkname");
			String price = records.getString("profitprice");
			String marketId = records.getString("market");
			String secuid = records.getString("secuid");
			
			Bundle bundle = new Bundle();
			// E.g. the name ABC with code 000001 gives "ABC(000001)".
			bundle.putString("stkinfo", stkName + "(" + stockCode + ")");
			bundle.putString("stkcode", stockCode);
			bundle.putString("cost", price);
			bundle.putString("marketid", marketId);
			bundle.putString("secuid", secuid);
			// context must be a MainFrame because it is cast to start the activity; request code
			// 17 is the one matched in handleActivityResult.
			Intent intent = SessionState.buildIntent("costmodify", -1, "修改成本",
					"tc_mfuncno=31000&tc_sfuncno=1&code=", context);
			intent.putExtra(ColumnConfig.extrasKey, bundle);
			// 修改成本后需要重新分页查询，所以要注册Activity回调处理类
			if(context instanceof BasicActivity){
				((BasicActivity)context).setPageListener(this);
			}
			((MainFrame)context).startActivityForResult(intent, 17);
		}

    }

	

}
