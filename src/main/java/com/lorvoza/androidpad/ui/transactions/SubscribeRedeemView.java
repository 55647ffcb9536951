/*
 * Builds a two-mode order form on TransactionForm in which an amount field takes the place of the
 * price. Mode 0 sends bsflag "03" and confirm type 6; mode 1 sends "04" and type 7. The
 * constructor hides the price row and inflates a stub holding the maximum label, its value and an
 * all button. getRequestData queries function 4 for the typed code. onResponseData fills name,
 * maximum, available fund and accounts from the reply. onStart validates the inputs before opening
 * TradeConfirm with request code 17.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.content.Intent;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;

public final class SubscribeRedeemView extends TransactionForm {
	private static final String[] BS_FLAGS = new String[] { "03", "04" };
	/**
	 * Read from the reply's fundavl column and shown in availableNum, which is visible only in
	 * mode 0.
	 */
	private String availableFund;
	private Button allButton;
	private TextView maxLabel;
	private TextView maxValueView;
	private int tradeMode;

	public SubscribeRedeemView(Context context, PageIntent pageIntent) {
		super(context, pageIntent);
		setSecure(true);
		stockCodeLabel.setText(context
				.getString(R.string.eft_code));
		priceLabel.setText(context
				.getString(R.string.eft_name));

		numberInput
				.setHint(R.string.input_money);
		// The price title and input are hidden (8 is GONE); the amount is typed into numberInput
		// instead.
		priceTitle.setVisibility(8);
		priceInput.setVisibility(8);

		ViewStub stub2 = (ViewStub) findView(R.id.ViewStub04);
		// The stub is inflated first, because the all button and the maximum views exist only
		// after inflation.
		stub2.inflate();
		allButton = (Button) findView(R.id.ButtonAll);
		maxLabel = (TextView) findView(R.id.TextView07);
		maxValueView = (TextView) findView(R.id.TextView08);

		maxLabel.setText(context
				.getString(R.string.subscribe_max));
		maxLabel.setTextSize(titleTextSize);
		maxValueView.setTextSize(titleTextSize);
		allButton.setTextSize(22.0F / SessionState.fontScale);
		allButton.setOnClickListener(new EftAllClickListener(this));
	}

	/**
	 * Relabels the quantity and maximum fields for tradeMode and shows the available-fund row only
	 * in mode 0.
	 */
	private void loadAccounts() {
		if (tradeMode == 0) {
			numberTitle.setText(context
					.getString(R.string.subscribe_num));
			if (maxLabel != null) {
				maxLabel.setText(context
						.getString(R.string.subscribe_max));
			}
			radioButton0.setTextColor(-1);
			radioButton1.setTextColor(-16777216);
			availableNumTitle.setVisibility(0);
			availableNum.setVisibility(0);
		} else {
			numberTitle.setText(this.context
					.getString(R.string.redeeem_num));
			if (maxLabel != null) {
				maxLabel.setText(context
						.getString(R.string.reddem_max));
			}
			radioButton0.setTextColor(-16777216);
			radioButton1.setTextColor(-1);
			availableNumTitle.setVisibility(8);
			availableNum.setVisibility(8);
		}
	}

	@Override
	public final Object getRequestData() {
		String str = SessionState.buildRequestQuery(4);
		// Example: code 510050 in mode 1 appends "&bsflag=04&stkcode=510050" to the function-4
		// query.
		int i = tradeMode == 0 ? 0 : 1;
		str = (new StringBuilder(String.valueOf(str)))
				.append("&bsflag=").append(BS_FLAGS[i]).append("&stkcode=")
				.append((Object) stockCodeInput.getText()).toString();
		return str;
	}

	@Override
	protected final void onButtonChecked(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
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
		// An empty reply only shows a toast; the views are then refilled from values kept from the
		// previous reply.
		if (!response.isAfterLast()) {
			marketCode = response.getString("stkname");
			secuId = response.getString("num");
			availableFund = response.getString("fundavl");
			// The reply's price replaces orderType only after a complete code entry or when none
			// is set yet.
			if (stockCodeComplete || orderType == null) {
				orderType = response.getString("price");
			}
			accountInfo = response.getString("market");
		} else {
			Toast.makeText(context, "无此股票数据", Toast.LENGTH_LONG).show();
		}
		priceInput.setText(orderType);
		stockNameView.setText(marketCode);
		availableNum.setText(availableFund);
		// secuId, read from the num column, is shown as the maximum and is the value the all
		// button copies.
		maxValueView.setText(secuId);
		loadAccountsByMarket(accountInfo);
		numberInput.requestFocus();
		InputPopup.getInstance().setEditText(
				numberInput);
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
		// Also clears the maximum and available-fund values, so a mode switch shows no figures
		// from the last reply.
		if (this.maxValueView != null) {
			this.maxValueView.setText("");
		}
		if (this.availableNum != null) {
			this.availableNum.setText("");
		}
	}

	@Override
	public final void onStart() {
		// Checks run in order: code present, amount non-empty and digits only ("100" passes, "1.5"
		// fails), then an account. Each failure re-arms tradeEnabled.
		if (stockCodeInput.getText().length() == 0) {
			StringUtils.showToast(context, context
					.getString(R.string.input_code));
			tradeEnabled = true;
		} else if ((numberInput.getText().length() == 0)
				|| (!SessionState.isDigits(numberInput
						.getText().toString()))) {
			StringUtils.showToast(context, context
					.getString(R.string.input_correct_money));
			tradeEnabled = true;
		} else if (this.accountValues.isEmpty()) {
			StringUtils.showToast(context, context.getString(R.string.wrong_trade_data));
			tradeEnabled = true;
		} else {
			Intent intent = new Intent();
			intent.putExtra(
					TradeConfirm.KEY_CODE,
					stockCodeInput.getText().toString());
			intent.putExtra(TradeConfirm.KEY_NAME,
					stockNameView.getText().toString());
			intent.putExtra(TradeConfirm.KEY_NUMBER, numberInput
					.getText().toString());
			// Mode 0 maps to confirm type 6 and mode 1 to type 7; BS_FLAGS uses the same index.
			int i = tradeMode == 0 ? 6 : 7;
			intent.putExtra(TradeConfirm.KEY_TYPE, i);
			String str = (String) this.accountValues
					.get(accountDropDown.getSelectedIndex());
			intent.putExtra(TradeConfirm.KEY_SECUID, str);
			intent.putExtra(TradeConfirm.KEY_BS_FLAG,
					BS_FLAGS[tradeMode]);
			intent.setClass(context, TradeConfirm.class);
			if ((context instanceof BasicActivity)) {
				((BasicActivity) context).setPageListener(this);
			}
			((MainFrame) context).startActivityForResult(
					intent, 17);
		}
	}

	@Override
	public final void setUpForm() {
		super.setUpForm();
		radioButton0.setText(context
				.getString(R.string.eft_subscribe));
		radioButton1.setText(context
				.getString(R.string.eft_redeem));
		radioButton0
				.setOnCheckedChangeListener(this);
		radioButton1
				.setOnCheckedChangeListener(this);
		radioButton0.setChecked(true);
		// tradeMode is set to 0 after the first button is checked, so the form starts in mode 0
		// and loadAccounts labels it to match.
		tradeMode = 0;
		loadAccounts();
	}

	@Override
	public final void onTradeRequested() {
		// Runs the same checks and confirm launch as onStart.
		onStart();
	}
}
