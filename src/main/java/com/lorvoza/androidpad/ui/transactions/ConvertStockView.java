/*
 * Runs a two-mode order form built on TransactionForm. The checked radio button sets tradeMode,
 * which picks the labels, the bsflag ("0G" or "0H") and the confirm type (4 or 5). getRequestData
 * queries the typed code with the current fund record's id. onResponseData fills name, price and
 * accounts from the reply and moves focus to the quantity field. onStart validates the inputs and
 * opens TradeConfirm with request code 17, and onTradeRequested reuses that path.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;

public final class ConvertStockView extends TransactionForm {
	private static final String[] BS_FLAGS = new String[] { "0G", "0H" };
	private int tradeMode;
	private String priceUnit;

	public ConvertStockView(Context context, PageIntent pageIntent) {
		super(context, pageIntent);
		setSecure(true);
	}

	/**
	 * Relabels the code, name and quantity fields for tradeMode and colours the checked button's
	 * text white (-1) and the other black. A mode other than 0 or 1 changes nothing.
	 */
	private void loadAccounts() {
		if (tradeMode == 0) {
			stockCodeLabel.setText(context
					.getString(R.string.convert_code));
			priceLabel.setText(context
					.getString(R.string.convert_name));
			numberTitle.setText(context
					.getString(R.string.convert_num));
			radioButton0.setTextColor(-1);
			radioButton1.setTextColor(-16777216);
		} else if (tradeMode == 1) {
			stockCodeLabel.setText(context
					.getString(R.string.call_back_code));
			priceLabel.setText(context
					.getString(R.string.call_back_name));
			numberTitle.setText(context
					.getString(R.string.call_back_num));
			radioButton0.setTextColor(-16777216);
			radioButton1.setTextColor(-1);
		}
	}

	@Override
	public final Object getRequestData() {
		ResponseData holderStockRecords = SessionState
				.getFundRecords();
		// A cursor past its last row is rewound so getString reads a real row; otherwise the
		// current row is used.
		if (holderStockRecords.isAfterLast()) {
			holderStockRecords.moveToFirst();
		}
		String fundId = holderStockRecords.getString("fundid");
		// Example: fund 123, code 600000, mode 1 gives "tc_mfuncno=3500&tc_sfuncno=1&fundid=123" +
		// commonParams + "&stkcode=600000&bsflag=0H".
		int flagIndex = tradeMode == 0 ? 0 : 1;
		return "tc_mfuncno=3500&tc_sfuncno=1&fundid=" + fundId
				+ SessionState.commonParams + "&stkcode="
				+ stockCodeInput.getText().toString() + "&bsflag="
				+ BS_FLAGS[flagIndex];
	}

	@Override
	protected final void onButtonChecked(CompoundButton buttonView,
			boolean isChecked) {
		// Unchecked events are ignored, so a switch acts once, for the newly checked button.
		if (isChecked) {
			// The tag "0" selects mode 0; any other tag selects mode 1.
			if (((String) buttonView.getTag()).equals("0")) {
				tradeMode = 0;
			} else {
				tradeMode = 1;
			}
			loadAccounts();
			refresh();
		}
	}

	@Override
	protected final void onResponseData(ResponseData response,
			boolean fromCache) {
		// An empty reply only shows a toast; the fields below are then refilled from values kept
		// from the previous reply.
		if (!response.isAfterLast()) {
			marketCode = response.getString("stkname");
			secuId = response.getString("num");
			// The reply's price replaces orderType only after a complete code entry or when none
			// is set yet; otherwise the earlier price is kept.
			if ((stockCodeComplete) || (orderType == null)) {
				orderType = response.getString("price");
			}
			accountInfo = response.getString("market");
			priceUnit = response.getString("priceunit");
		} else {
			Toast.makeText(context, "无此股票数据", Toast.LENGTH_LONG).show();
		}
		priceInput.setText(orderType);
		stockNameView.setText(marketCode);
		loadAccountsByMarket(accountInfo);
		numberInput.requestFocus();
		InputPopup.getInstance().setEditText(
				numberInput);
		// A TradingInfoPage parent is also given the stock name and code.
		if ((this.parentView instanceof TradingInfoPage)) {
			((TradingInfoPage) this.parentView)
					.setStockName(marketCode);
			((TradingInfoPage) this.parentView)
					.setStockCode(stockCodeInput.getText().toString());
		}
	}

	@Override
	public final void refresh() {
		stockCodeInput.setText("");
		stockNameView.setText("");
		priceInput.setText("");
		numberInput.setText("");
	}

	@Override
	public final void onStart() {
		// Checks run in order: code present, then an account, then a decimal price, then a
		// digits-only quantity.
		// Each failure re-arms tradeEnabled.
		if (stockCodeInput.getText().length() == 0) {
			tradeEnabled = true;
			StringUtils.showToast(context, context
					.getString(R.string.input_code));
		} else if (this.accountValues.isEmpty()) {
			tradeEnabled = true;
			StringUtils.showToast(context, context.getString(R.string.wrong_trade_data));
		} else if ((priceInput.getText().length() != 0)
				&& (SessionState.isDecimal(priceInput.getText().toString()))) {
			if ((numberInput.getText().length() != 0)
					&& (SessionState.isDigits(numberInput.getText().toString()))) {
				Intent intent = new Intent();
				intent.putExtra(TradeConfirm.KEY_CODE,
						stockCodeInput.getText().toString());
				intent.putExtra(TradeConfirm.KEY_NAME,
						stockNameView.getText().toString());
				intent.putExtra(TradeConfirm.KEY_NUMBER, numberInput
						.getText().toString());
				// Mode 0 maps to confirm type 4 and mode 1 to type 5; BS_FLAGS uses the same
				// index.
				if (tradeMode == 0) {
					intent.putExtra(TradeConfirm.KEY_TYPE, 4);
				} else {
					intent.putExtra(TradeConfirm.KEY_TYPE, 5);
				}
				intent.putExtra(TradeConfirm.KEY_PRICE, priceInput
						.getText().toString());
				// The account value at the drop-down's selected index is sent as the secuid.
				intent.putExtra(TradeConfirm.KEY_SECUID,
						(String) this.accountValues.get(accountDropDown.getSelectedIndex()));
				intent.putExtra(TradeConfirm.KEY_BS_FLAG,
						BS_FLAGS[tradeMode]);
				intent.setClass(context, TradeConfirm.class);
				if ((context instanceof BasicActivity)) {
					((BasicActivity) context).setPageListener(this);
				}
				((MainFrame) context).startActivityForResult(
						intent, 17);
			} else {
				tradeEnabled = true;
				StringUtils.showToast(context, context
						.getString(R.string.input_correct_number));
			}
		} else {
			tradeEnabled = true;
			StringUtils.showToast(context, context
					.getString(R.string.input_price));
		}
	}

	@Override
	public final void setUpForm() {
		super.setUpForm();
		tradeMode = 0;
		radioButton0.setText(context
				.getString(R.string.convert));
		radioButton1.setText(context
				.getString(R.string.call_back));
		radioButton0
				.setOnCheckedChangeListener(this);
		radioButton1
				.setOnCheckedChangeListener(this);
		radioButton0.setChecked(true);
		priceTitle
				.setText(context.getString(R.string.wtjg));

		// loadAccounts labels the form for mode 0 even if checking radioButton0 raised no change
		// event.
		loadAccounts();
	}

	@Override
	public final void onTradeRequested() {
		// Runs the same checks and confirm launch as onStart.
		onStart();
	}
}
