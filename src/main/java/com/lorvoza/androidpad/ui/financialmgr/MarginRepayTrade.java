/*
 * Repay variant of the margin form: it hides the price and method rows, relabels the quantity and
 * available amount, shows the cancel button and sets the repay label resource. Intent extras may
 * give a header text, a new requestQuery and a stock code under "s". The quantity field then takes
 * focus with the keyboard shown.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.StringUtils;

public final class MarginRepayTrade extends MarginTradeBase {

	public MarginRepayTrade(Context context, PageIntent intent) {
		super(context, intent);
		
		// The base constructor calls customizeForm only when current stock data exists, so it is
		// called again here to always set the labels.
		customizeForm();
		if (intent.extras != null) {
			String stkcode = intent.extras.getString("s");
			headerText.setText(intent.group);
			// requestQuery is replaced before the code is set, because a six-character code fires
			// StockCodeWatcher, which starts a query built from requestQuery; the creditFlag read
			// in the base constructor came from the earlier value.
			requestQuery = intent.label;
			if (stkcode != null) {
				stockCodeEdit.setText(stkcode);
			}
		}
		numberEdit.requestFocus();
		numberEdit.setImeOptions(0x10000000);
		numberEdit.setAnchorView(rootView);
		StringUtils.showKeyboard(context, numberEdit);
	}

	@Override
	protected void loadBuyMethods() {
		// Markets are grouped as in MarginTradeBase.onResponseData. Any other code, including null,
		// uses the other_ arrays.
		if ("0".equals(market) || "2".equals(market)) {
			buyMethodValues = context.getResources().getStringArray(R.array.sz_market_buy_methods_val);
			buyMethodLabels = context.getResources().getStringArray(R.array.sz_market_bs_methods);			
		} else if ("1".equals(market) || "3".equals(market)) {
			buyMethodValues = context.getResources().getStringArray(R.array.sh_market_buy_methods_val);
			buyMethodLabels = context.getResources().getStringArray(R.array.sh_market_bs_methods);			
		} else {
			buyMethodValues = context.getResources().getStringArray(R.array.other_market_buy_methods_val);
			buyMethodLabels = context.getResources().getStringArray(R.array.other_market_bs_methods);			
		}
		// Registered on every response, since onResponseData calls this method.
		InputPopup.getInstance().setCallback(this);
	}
	
	@Override
	protected void customizeForm() {
		numberLabel.setText("还券数量：");
		availableView.setText("最大可还：");
		bsMethodRow.setVisibility(View.GONE);
		priceRow.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.VISIBLE);
		availableLabelRes = R.string.available_repay_number;
	}
}
