/*
 * Order table whose openTradeConfirm opens TradeConfirm for the record at selectedRow. It passes
 * the record's code, name, price, quantity, serial number and market/secuid, with type 3. When
 * TradeConfirm returns result code 1, the table reloads from its first page and the main menu
 * popup is refreshed.
 */
package com.lorvoza.androidpad.component.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.transactions.TradeConfirm;

public final class TradeCancelQuery extends QueryPanel {

	public TradeCancelQuery(Context context, PageIntent pi) {
		super(context, pi);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(context.getString(R.string.trade_cancel));
		rightBtn.setOnClickListener(new TradeCancelClickListener(this));
		
	}

	public final void openTradeConfirm() {
		// selectedRow comes from the last setDateOptionMode; nothing opens when it points past the
		// last record.
		if(records != null && records.getRowCount() > selectedRow){
			records.moveTo(selectedRow);
			Intent intent = new Intent();
			intent.putExtra(TradeConfirm.KEY_CODE, records.getString("stkcode"));
			intent.putExtra(TradeConfirm.KEY_NAME, records.getString("stkname"));
			intent.putExtra(TradeConfirm.KEY_TYPE, 3);
			intent.putExtra(TradeConfirm.KEY_PRICE, records.getString("orderprice"));
			intent.putExtra(TradeConfirm.KEY_NUMBER, "" + records.getString("orderqty"));
			intent.putExtra(TradeConfirm.KEY_SERIAL, "" + records.getString("ordersno"));
			intent.putExtra(TradeConfirm.KEY_SECUID, "market=" + records.getString("market") + 
					"&secuid=" + records.getString("secuid"));
			intent.setClass(context, TradeConfirm.class);
			// Registers this panel as the activity's page listener, then starts TradeConfirm with
			// request code 0.
			if(context instanceof BasicActivity)
				((BasicActivity)context).setPageListener(this);
			((Activity)context).startActivityForResult(intent, 0);
		}
	}
	
	@Override
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent intent){
		boolean handled = true;
		// resetPaging runs before startLoading, so the reload fetches the first page and not the
		// current one.
		if(resultCode == 1){
			resetPaging();
			startLoading();
			com.lorvoza.androidpad.component.popup.MainMenuPopup.getInstance().onPageStop();
			com.lorvoza.androidpad.component.popup.MainMenuPopup.getInstance().onPageRefresh();
		} else
			handled = false;
		
		return handled;
	}
	
}
