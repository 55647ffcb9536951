/*
 * Drives a margin trading order form of stock code, price, quantity, account and method, whose
 * input is validated and passed to MarginTradeConfirm. The constructor binds layout views, adds a
 * cancel button to the header, loads accounts from SessionState.getCurrentStock and attaches
 * listeners that read and write this object's fields. A six-character code or a changed price
 * calls startLoading, which uses getRequestData; handleResponse passes the reply to
 * onResponseData, which fills name, price, available amount, market-filtered accounts and methods.
 * The confirm button, onConfirm and onStart share the canSubmit guard. Subclasses adjust the form
 * through customizeForm and loadBuyMethods.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.ScrollListener2;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.PopupActivity;
import com.lorvoza.androidpad.ui.transactions.PriceSelectionListener;
import com.lorvoza.androidpad.ui.transactions.TradingInfoPage;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class MarginTradeBase extends CommunicationView implements InputCallback, ScrollListener2, PriceSelectionListener {

	protected String stockName;
	
	/**
	 * Available quantity from the response's "num" field; it is shown in availableView and used by
	 * RadioCheckedListener as the base for percent quantities.
	 */
	protected String stockNum;
	
	/**
	 * Code of the last stock that returned data; getRequestData sends the price only while the
	 * code field still equals it.
	 */
	protected String lastStockCode;
	
	/**
	 * Price from the last response; it stays null until the first one and afterwards is replaced
	 * only when refreshPrice is set.
	 */
	protected String price;
	
	/**
	 * Market code from the last response; it chooses the suffix of fullStockCode, filters the
	 * accounts and selects the method arrays in subclasses.
	 */
	protected String market;
	
	/**
	 * The code plus ".1", ".2" or ".5" by market; any other market keeps the previous value.
	 */
	protected String fullStockCode;
	
	protected String maxRiseValue;
	
	protected String maxDownValue;

	/**
	 * String resource whose "?" is replaced by the available quantity; set by the subclass
	 * customizeForm.
	 */
	protected int availableLabelRes;

	/**
	 * Parallel to buyMethodLabels; submitOrder sends the entry at the method drop-down's selected
	 * index.
	 */
	protected String[] buyMethodValues;
	
	protected String[] buyMethodLabels;
	
	protected int creditFlag = 0;
	
	/**
	 * Labels and query parameters are kept at matching indexes, so the account drop-down's
	 * selected index picks the parameters that are sent.
	 */
	private List accountLabels = new ArrayList();
	
	private List accountQueryParams = new ArrayList();
	
	/**
	 * Set by StockCodeWatcher when a new code is entered, so the next response overwrites price.
	 */
	boolean refreshPrice = false;
	
	protected boolean loaded = false;
	
	/**
	 * Cleared when a submission starts and set again on invalid input or when the confirm screen
	 * returns, so repeated confirms are ignored in between.
	 */
	protected boolean canSubmit = true;
	
	protected TextView priceLabel;
	
	protected TextView numberLabel;
	
	private TextView stockNameView;
	
	protected CustEditText stockCodeEdit;
	
	protected CustEditText priceEdit;
	
	protected CustEditText numberEdit;
	
	protected TextView availableView;

	protected TextView headerText;

	protected RelativeLayout priceRow;
	
	protected RelativeLayout bsMethodRow;
	
	protected Button confirmBtn;
	
	protected RelativeLayout hiddenRow;
	
	private FrameLayout headerFrame;
	
	protected DropDownTextView accountDropDown;
	
	protected DropDownTextView bsMethodDropDown;
	
	protected Button cancelBtn;

	/**
	 * Price text at the last blur of the price field; PriceFocusListener compares against it to
	 * decide whether to query again.
	 */
	protected String lastPriceText;

	public MarginTradeBase(Context context, PageIntent intent) {
		super(context, R.layout.margintrading, intent);
		// setup aspect
		setSecure(true);
		disableRefresh();
		disableAutoRequest();

		priceLabel = (TextView) findView(R.id.PriceTtitle);
		numberLabel = (TextView) findView(R.id.NumberTitle);
		stockNameView = (TextView) findView(R.id.StockName);
		stockCodeEdit = (CustEditText) findView(R.id.StockCode);
		priceEdit = (CustEditText) findView(R.id.Price);
		numberEdit = (CustEditText) findView(R.id.Number);
		availableView = (TextView) findView(R.id.AvailableNum);
		headerText = (TextView) findView(R.id.HeaderText);
		priceRow = (RelativeLayout) findView(R.id.LinearLayout05);
		bsMethodRow = (RelativeLayout) findView(R.id.LinearLayout09);
		confirmBtn = (Button) findView(R.id.ConfirmBtn);
		hiddenRow = (RelativeLayout) getContentView().findViewById(R.id.LinearLayout10);
		headerFrame = (FrameLayout) getContentView().findViewById(R.id.HeaderFrame);
		accountDropDown = (DropDownTextView) findView(R.id.DropDownText01);
		bsMethodDropDown = (DropDownTextView) findView(R.id.DropDownText02);
		hiddenRow.setVisibility(View.GONE);
		
		stockCodeEdit.setImeOptions(0x10000000);
		priceEdit.setImeOptions(0x10000000);
		numberEdit.setImeOptions(0x10000000);
		
		stockCodeEdit.setAnchorView(rootView);
		priceEdit.setAnchorView(rootView);
		numberEdit.setAnchorView(rootView);
		// Stays disabled until loadAccountsByMarket finds more than one account for the stock's
		// market.
		accountDropDown.setEnabled(false);
		bsMethodDropDown.setSelectionListener(this);

		// -- initialize user interface elements
		cancelBtn = new Button(context);
		cancelBtn.setText(context.getString(R.string.btn_Cancel));
		cancelBtn.setBackgroundResource(R.drawable.button_selector);
		cancelBtn.setTextColor(Color.WHITE);
		cancelBtn.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT;
		headerFrame.addView(cancelBtn, lp);

		// cancelBtn must exist before loadAccounts, because subclass customizeForm overrides run
		// there and change its visibility.
		int type = requestType;
		// Listeners are attached only after this call, so a code placed in the field here does not
		// trigger StockCodeWatcher; loadAccounts starts loading itself.
		loadAccounts(intent);
		
		// -- setup listeners
		cancelBtn.setOnClickListener(new CancelClickListener2(this));
		confirmBtn.setOnClickListener(new ConfirmClickListener4(this));
		stockCodeEdit.addTextChangedListener(new StockCodeWatcher(this));
		stockCodeEdit.setOnFocusChangeListener(new StockCodeFocusListener(this));
		// Starts empty, so the first blur of a non-empty price counts as a change.
		lastPriceText = "";
		priceEdit.setOnFocusChangeListener(new PriceFocusListener(this));
		
		// Focus goes to the first field still needing input: a six-character code and a filled
		// price with an empty quantity focuses numberEdit, and with all three filled no field
		// requests focus.
		if (stockCodeEdit.getText().length() != 6) {
			stockCodeEdit.requestFocus();
		} else if (priceEdit.getText().length() == 0) {
			priceEdit.requestFocus();
		} else if (numberEdit.getText().length() == 0) {
			numberEdit.requestFocus();
		}
		
		applyTextSizes();
		setupRadioButtons();
	}

	/**
	 * Each button's text size is 16 divided by SessionState.fontScale, e.g. 8 at a scale of 2, and
	 * each button gets its own RadioCheckedListener that holds the button so its tag can be read.
	 */
	private void setupRadioButtons() {
		// set percent button handlers
		for (int i = 0; i < ColumnConfig.buttonIds.length; i++) {
			RadioButton btn = (RadioButton) findView(ColumnConfig.buttonIds[i]);
			btn.setTextSize(16.0F / SessionState.fontScale);
			btn.setOnCheckedChangeListener(new RadioCheckedListener(this, btn));
		}
	}

	/**
	 * Validates the form, then builds the request string and launches MarginTradeConfirm for a
	 * result; callers clear canSubmit first.
	 */
	final void submitOrder() {
		// The price field must hold a decimal even when priceRow is hidden, and the quantity must
		// be digits only; on failure canSubmit is restored so the user can retry.
		if (stockCodeEdit.getText().length() == 0
				|| priceEdit.getText().length() == 0
				|| !SessionState.isDecimal(priceEdit.getText().toString())
				|| numberEdit.getText().length() == 0
				|| !SessionState.isDigits(numberEdit.getText().toString())) {
			Toast.makeText(context, R.string.wrong_trade_data, Toast.LENGTH_SHORT).show();
			canSubmit = true;
		} else {
			Intent intent = new Intent();
			ResponseData fundRecord = SessionState.getFundRecords();
			// The shared fund cursor is rewound if an earlier reader left it past the end, so
			// getString reads the first row.
			if (fundRecord.isAfterLast()) {
				fundRecord.moveToFirst();
			}
			
			// creditflag and creditid come from requestQuery with 0 as the default; with no
			// accounts the account part is empty.
			String url = "tc_mfuncno=500&tc_sfuncno=6&trdpwd=" + SessionState.tradePassword 
					+ "&fundid=" + fundRecord.getString("fundid") + "&" 
					+ (accountQueryParams.size() == 0 ? "" : accountQueryParams.get(accountDropDown.getSelectedIndex())) 
					+ "&stkcode=" + stockCodeEdit.getText() + "&creditflag=" + ResponseParser.getIntParam(requestQuery, "creditflag", 0) 
					+ "&creditid=" + ResponseParser.getIntParam(requestQuery, "creditid", 0) + "&qty=" + numberEdit.getText();

			// Price and bsflag are sent only when their rows are visible. A hidden method row
			// falls back to the bsflag in requestQuery, if present.
			if (priceRow.getVisibility() == View.VISIBLE) {
				url += "&price=" + priceEdit.getText();
			}
			
			if (bsMethodRow.getVisibility() == View.VISIBLE) {
				url += "&bsflag=" + (buyMethodValues == null ? "" : buyMethodValues[bsMethodDropDown.getSelectedIndex()]);
			} else if (ResponseParser.getParam(requestQuery, "bsflag").length() > 0) {
				url += "&bsflag=" + ResponseParser.getParam(requestQuery, "bsflag");
			}
			intent.putExtra("requrl", url);
			intent.putExtra("operate", headerText.getText().toString());
			intent.putExtra("stkcode", stockCodeEdit.getText().toString());
			intent.putExtra("stkname", stockNameView.getText().toString());
			intent.putExtra("quantity", numberEdit.getText().toString());
			intent.putExtra("m", market);
			// The confirm screen receives the selected account's market and secuid parameters
			// under this key, or "" when there are no accounts.
			intent.putExtra(MarginTradeConfirm.EXTRA_KEY_M, accountQueryParams.size() == 0 ? ""
					: (String) accountQueryParams.get(accountDropDown.getSelectedIndex()));

			if (bsMethodRow.getVisibility() == View.VISIBLE) {
				intent.putExtra("querymethod", bsMethodDropDown.getSelectedText());
			}
			if (priceRow.getVisibility() == View.VISIBLE) {
				intent.putExtra("price", priceEdit.getText().toString());
			}
			intent.setClass(context, MarginTradeConfirm.class);

			// The page registers itself as page listener and uses request code 18, which
			// handleActivityResult checks; a host that is neither MainFrame nor PopupActivity
			// launches nothing.
			if (context instanceof BasicActivity) {
				((BasicActivity) context).setPageListener(this);
				if (context instanceof MainFrame) {
					((MainFrame) context).startActivityForResult(intent, 18);
					
				} else if (context instanceof PopupActivity) {
					((PopupActivity) context).startActivityForResult(intent, 18);
				}
			}
		}
	}

	/**
	 * Every "?" in the resource string is replaced, e.g. "Max ?" with "300" gives "Max 300".
	 */
	private void setTextWithArg(TextView text, int resid, String arg) {
		Resources res = context.getResources();
		String format = res.getString(resid);
		text.setText(format.replace("?", arg));
	}
	
	/**
	 * Fills the account lists from every row of the current stock cursor, rewinds it, then runs
	 * the subclass customizeForm and shows 0 as available. With no cursor, customizeForm is not
	 * called here. A "code" parameter in intent.label is put into the code field and queried at
	 * once. Returns true in every case.
	 */
	private boolean loadAccounts(PageIntent intent) {
		creditFlag = ResponseParser.getIntParam(requestQuery, "creditflag", 0);
		//load accounts
		ResponseData stocks = SessionState.getCurrentStock();
		if (stocks != null) {
			stocks.moveToFirst();
			while (!stocks.isAfterLast()) {
				String m = stocks.getString("market");
				String marketText = stocks.getString("~market");
				String t = stocks.getString("secuid");
				String desc = marketText + t;
				accountLabels.add(desc);
				accountQueryParams.add("market=" + m + "&secuid=" + t);
				stocks.next();
			}
			stocks.moveToFirst();
			accountDropDown.setOptions(accountLabels);
			customizeForm();
			setTextWithArg(availableView, availableLabelRes , "0");
			
			if (intent != null && intent.label != null) {
				String s = ResponseParser.getParam(intent.label, "code");
				if (s != null && s.length() > 0) {
					stockCodeEdit.setText(s);
					startLoading();
					return true;
				}
			}
			return true;
		} else {
			return true;
		}
	}
	
	/**
	 * Reading starts at the cursor's current row, relying on loadAccounts and earlier calls to
	 * leave it rewound, and the cursor is rewound again at the end. Only rows whose market equals
	 * m are kept, so a null m keeps none.
	 */
	private void loadAccountsByMarket(String m) {
		accountLabels.clear();
		accountQueryParams.clear();
		ResponseData stocks = SessionState.getCurrentStock();
		while (!stocks.isAfterLast()) {
			String mkt = stocks.getString("market");
			String mktText = stocks.getString("~market");
			String t = stocks.getString("secuid");
			
			if (mkt.equals(m)) {
				final String desc = mktText + t;
				accountLabels.add(desc);
				accountQueryParams.add("market=" + mkt + "&secuid=" + t);
			}
			stocks.next();
		}
		stocks.moveToFirst();

		// No match clears and disables the drop-down, one match shows as fixed text, and several
		// become selectable options.
		if (accountLabels.size() == 0) {
			accountDropDown.setText("");
			accountDropDown.setEnabled(false);
		} else if (accountLabels.size() == 1) {
			accountDropDown.setText((String) accountLabels.get(0));
			accountDropDown.setEnabled(false);
		} else if (accountLabels.size() > 1) {
			accountDropDown.setOptions(accountLabels);
			accountDropDown.setEnabled(true);
		}
	}
	
	/**
	 * Only the first six ids of ColumnConfig.textViewIds are sized. Header, confirm and cancel
	 * sizes are divided by SessionState.fontScale, e.g. 24 becomes 12 at a scale of 2.
	 */
	private void applyTextSizes() {
		TextView comp = new TextView(context);
		for (int i = 0; i < 6; i++) {
			comp = (TextView) findView(ColumnConfig.textViewIds[i]);
			comp.setTextSize(titleTextSize);
		}
		priceLabel.setTextSize(titleTextSize);
		availableView.setTextSize(titleTextSize);
		numberLabel.setTextSize(titleTextSize);
		stockCodeEdit.setTextSize(headerTextSize);
		stockNameView.setTextSize(headerTextSize);
		priceEdit.setTextSize(headerTextSize);
		numberEdit.setTextSize(headerTextSize);
		bsMethodDropDown.setTextSize(titleTextSize);
		accountDropDown.setTextSize(titleTextSize);
		headerText.setTextSize(24.0F / SessionState.fontScale);
		confirmBtn.setTextSize(22.0F / SessionState.fontScale);
		cancelBtn.setTextSize(22.0F / SessionState.fontScale);

		priceLabel.setText(R.string.delegate_price);
		numberLabel.setText(R.string.delegate_num);
	}

	protected void customizeForm() {
	}
	
	protected void loadBuyMethods() {
	}

	public final void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_IMPLICIT_ONLY leaves on screen a keyboard that was opened explicitly.
		manager.hideSoftInputFromWindow(stockCodeEdit.getWindowToken(),
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Build request string
	 * 
	 * @return String
	 */
	@Override
	public Object getRequestData() {
		// The price is sent only while the code equals the last queried one, so a new code is
		// queried without the old price. A requestQuery containing "opt?" loses its first four
		// characters, e.g. "opt?x=1" becomes "x=1".
		String pStr = "";
		if (stockCodeEdit.getText().toString().equals(lastStockCode)) {
			pStr = "&price=" + priceEdit.getText().toString();
		}
		// The fund cursor is rewound when it is past the end, so fundid is read from the first
		// row.
		ResponseData fundRecord = SessionState.getFundRecords();
		if (fundRecord.isAfterLast()) {
			fundRecord.moveToFirst();
		}
		String mode = requestQuery;
		if (mode.contains("opt?")) {
			mode = mode.substring(4, mode.length());
		}
		// The result is the query, the common parameters, fundid, stkcode and, for the same stock
		// only, the price, e.g. "x=1&...&fundid=F&stkcode=123456&price=10.5".
		return mode + "&" + SessionState.commonParams + "&fundid=" + fundRecord.getString("fundid") 
				+ "&stkcode=" + stockCodeEdit.getText() + pStr;
	}

	@Override
	protected void onResponseData(ResponseData result, boolean hasToken) {
		// With data, the stock fields and last code are stored; an empty result shows a toast and
		// the form is still refreshed from the fields kept from earlier responses.
		if (!result.isAfterLast()) {
			stockName = result.getString("stkname");
			stockNum = result.getString("num");
			maxRiseValue = result.getString("maxrisevalue");
			maxDownValue = result.getString("maxdownvalue");
			lastStockCode = stockCodeEdit.getText().toString();
			if (refreshPrice || price == null) {
				price = result.getString("price");
			}
			
			market = result.getString("market");
			// For example, market "1" with code "123456" gives "123456.2", and market "6" gives
			// "123456.5".
			if (market.equals("0") || market.equals("2")) {
				fullStockCode = stockCodeEdit.getText() + ".1";
			} else if (market.equals("1") || market.equals("3")) {
				fullStockCode = stockCodeEdit.getText() + ".2";
			} else if (market.equals("6") || market.equals("7")) {
				fullStockCode = stockCodeEdit.getText() + ".5";
			}
		} else {
			Toast.makeText(context, "无此股票数据", Toast.LENGTH_LONG).show();
		}
		// Subclass method arrays are loaded before bsMethodDropDown gets their labels below;
		// onScrolled(0) shows the price row.
		loadBuyMethods();
		onScrolled(0);
		// A TradingInfoPage parent receives the name, the full code and the rise and down values.
		if (parentView instanceof TradingInfoPage) {
			((TradingInfoPage) parentView).setStockName(stockName);
			((TradingInfoPage) parentView).setStockCode(fullStockCode);
			((TradingInfoPage) parentView).setPriceTexts(maxRiseValue, maxDownValue);
		}
		bsMethodDropDown.setOptions(StringUtils.toList(buyMethodLabels));

		// The price field is overwritten when it is empty or when the shown name differs from the
		// new one: switching stocks replaces a typed price, while querying the same stock again
		// keeps it.
		boolean nameChanged = false;
		if ((stockNameView.getText().length() != 0) 
				&& !(stockName.equals(stockNameView.getText().toString()))) {
			nameChanged = true;
		}
		boolean priceHasText = (priceEdit.getText().length() > 0) && !nameChanged;
		if (!priceHasText) {
			priceEdit.setText(price);
		}
		stockNameView.setText(stockName);
		// A missing "num" shows as 0.
		setTextWithArg(availableView, availableLabelRes, stockNum == null ? "0" : stockNum);
		// Accounts are narrowed to the response's market, and then focus and the input popup move
		// to the quantity field.
		loadAccountsByMarket(market);
		numberEdit.requestFocus();
		InputPopup.getInstance().setEditText(numberEdit);
	}
	
	@Override
	public final void setParentView(CommunicationView parent) {
		this.parentView = parent;
		if (parent instanceof TradingInfoPage) {
			((TradingInfoPage) parentView).addListener(this);
		}
	}
	
	/**
	 * A token response stores the decoded text in dialogMessage. An error result clears the form;
	 * any other result fills it.
	 */
	@Override
	protected final void handleResponse(byte[] data, boolean isToken) {
		if (isToken) {
			SessionState.dialogMessage = ResponseParser.toText(data);
			showErrorDialog(99);
			return;
		}

		// On error, refresh clears the form before the dialog shows the message.
		ResponseData result = new ResponseData(data);
		if (result.hasError()) {
			errorMessage = result.getErrorMessage();
			SessionState.dialogMessage = errorMessage;
			refresh();
			showErrorDialog(99);
		} else {
			onResponseData(result, isToken);
		}
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Reset for any request code, so confirming works again once the confirm screen closes. A
		// result of 1 for request 18 is passed on to the hosting activity, and the method always
		// returns false.
		canSubmit = true;
		switch (requestCode) {
		case 18:
			if (resultCode == 1) {
				((BasicActivity) context).setResult(1);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public final void onText2(String data) {
		stockCodeEdit.setText(data);
		// If the field had focus, clearing it runs StockCodeFocusListener, which enables or
		// disables the method drop-down by the new length.
		stockCodeEdit.clearFocus();
		startLoading();
	}

	@Override
	public final void onScrolled(int firstVisibleItem) {
		// The price row is shown only while the list is at its first item; any positive index
		// hides it.
		if (firstVisibleItem > 0) {
			priceRow.setVisibility(View.GONE);
		} else {
			priceRow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onConfirm() {
		// Like the confirm button, this is ignored while a submission is pending.
		if (canSubmit) {
			canSubmit = false;
			submitOrder();
		}
	}

	@Override
	public final void refresh() {
		stockCodeEdit.setText("");
		stockNameView.setText("");
		priceEdit.setText("");
		numberEdit.setText("");
		// Both drop-downs go back to their first entry, and the method drop-down stays disabled
		// until a focus change on a six-character code enables it.
		accountDropDown.setSelectedIndex(0);
		bsMethodDropDown.setSelectedIndex(0);
		onScrolled(0);
		bsMethodDropDown.setEnabled(false);
		// An exception while formatting the label is ignored, so the reset still moves focus to
		// the code field.
		try {
			setTextWithArg(availableView, availableLabelRes , "0");
		}catch (Exception e) {
			// - nothing to handle here
		}
		stockCodeEdit.requestFocus();
		InputPopup.getInstance().setEditText(stockCodeEdit);
	}

	@Override
	public final void onPriceSelected(String price) {
		// A "--" price is entered as "0"; any other value is copied as given.
		if (!price.equals("--")) {
			priceEdit.setText(price);
		} else {
			priceEdit.setText("0");
		}
	}

	/**
	 * The same as onConfirm.
	 */
	@Override
	public final void onStart() {
		onConfirm();
	}
	
	@Override
	public final CustEditText getEditText() {
		// Returns the quantity field, the same one onResponseData gives to InputPopup.
		return numberEdit;
	}

}
