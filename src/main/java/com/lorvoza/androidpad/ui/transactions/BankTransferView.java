/*
 * Builds the bank-securities transfer form: fills the bank and currency drop-downs, then hands a
 * checked transfer to TransactionConfirm. sendRequest either queries the server or reuses the
 * cached reply, and both paths end in loadBankList. loadState orders the steps: 0 before any
 * request, 1 while the list is awaited, 2 once banks are parsed, and 5 when the account has none.
 * canSubmit is cleared by the click listener and by onStart before submitTransfer runs. It is set
 * again when the amount fails validation or a confirm result returns.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.task.timer.DelayTimer;
import com.base.task.timer.DelayTimerListener;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.ScrollListener2;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer page between bank and securities account. The bank list is parsed once, and the raw
 * response is kept in SessionState.bankListReply so later pages reuse it instead of querying again.
 */
public final class BankTransferView extends CommunicationView implements DelayTimerListener, ScrollListener2 {

	/**
	 * 1 (DIRECTION_BANK) when the page group equals the string tested in the constructor, else 2;
	 * it picks which bank rows are kept and which password flag controls the password row.
	 */
	private int direction = 1;
	private final int DIRECTION_BANK = 1;
	private final int DIRECTION_STOCK = 2;
	private List mBankList;
	private List mBankNames;
	private List mBankCodes;
	private int loadState;
	private boolean needPassword;
	/**
	 * Code of the last kept bank row. A row repeating it is skipped, so only consecutive
	 * duplicates are dropped.
	 */
	private String lastBankCode;
	/**
	 * Copied from direction and sent to the confirm page as the "t" extra.
	 */
	private int mAcctType;
	private TextView tvPassword;
	private TextView titleView;
	private Button btnSubmit;

	private DropDownTextView ddlCurrency;
	/**
	 * Parallel to bankCurrencyCodes: the drop-down shows a name, and submitTransfer sends the code
	 * at the same index.
	 */
	String[] bankCurrencyNames;
	String[] bankCurrencyCodes;
	private CustEditText txtPass;
	private CustEditText txtAmount;
	private LinearLayout layoutBank;
	private DropDownTextView ddlBanks;
	private int iStockNeedPass;
	private int iBankNeedPass;
	boolean canSubmit;

	public BankTransferView(Context context, PageIntent pageIntent) {
		super(context, R.layout.banktransfer, pageIntent);
		this.mBankList = new ArrayList();
		this.mBankNames = new ArrayList();
		this.mBankCodes = new ArrayList();
		this.bankCurrencyNames = new String[] { "人民币", "港币", "美元" };
		this.bankCurrencyCodes = new String[] { "0", "1", "2" };
		direction = "银行转证券".equals(pageIntent.group) ? DIRECTION_BANK : DIRECTION_STOCK;
		setSecure(true);
		disableAutoRequest();

		loadState = 0;
		canSubmit = true;
		// Starts true, so a password is sent until onScrolled selects a bank that needs none.
		needPassword = true;
		mAcctType = direction;
		iStockNeedPass = 0;
		iBankNeedPass = 0;

		tvPassword = (TextView) findView(R.id.TextView02);
		txtPass = (CustEditText) findView(R.id.BankPwd);
		txtAmount = (CustEditText) findView(R.id.Amount);
		layoutBank = (LinearLayout) findView(R.id.LinearLayout03);
		titleView = (TextView) findView(R.id.HeaderText);
		txtPass.setAnchorView(this.rootView);
		txtAmount.setAnchorView(this.rootView);

		txtPass.setImeOptions(268435456);
		txtAmount.setImeOptions(268435456);
		ddlBanks = (DropDownTextView) findView(R.id.DropDownText01);
		ddlCurrency = (DropDownTextView) findView(R.id.DropDownText02);
		ddlBanks.setTextSize(titleTextSize);
		ddlBanks.setSelectionListener(this);

		ddlCurrency.setTextSize(titleTextSize);
		txtPass.setImeOptions(268435456);
		txtAmount.setImeOptions(268435456);
		titleView.setText(pageIntent.group);

		btnSubmit = (Button) findView(R.id.TradeBtn);
		btnSubmit.setOnClickListener(new BankTransferClickListener(this));

		initTextSizes();

		// The first load starts from this 800 ms refresh, through onRefreshSignal and startLoading,
		// because auto request is disabled above.
		DelayTimer.schedule(this, 800L);
	}

	@Override
	protected final void onResponseData(ResponseData response, boolean fromCache) {

		// The raw reply is cached in the session before parsing, so a later sendRequest with
		// loadState 0 skips the server.
		SessionState.bankListReply = responseData;
		loadBankList(responseData);

	}

	@Override
	public final void sendRequest() {
		// Only the first call does anything: both branches move loadState off 0.
		if (loadState == 0) {
			if (SessionState.bankListReply == null) {
				super.sendRequest();
				loadState = 1;
			} else {
				// loadState must be 1 before loadBankList, because that method parses only in
				// state 1.
				loadState = 1;
				hideProgress();
				loadBankList(SessionState.bankListReply);
			}
		}
	}

	public final void submitTransfer() {
		// Does nothing until the bank list is parsed (loadState above 1) and holds at least one
		// name.
		if (loadState > 1 && mBankNames.size() > 0) {
			// An empty or non-decimal amount re-arms canSubmit and shows a toast, so the user can
			// correct it and submit again.
			if (txtAmount.getText().length() == 0
					|| !SessionState.isDecimal(txtAmount.getText()
							.toString())) {
				this.canSubmit = true;
				StringUtils.showToast(context,
						context.getString(R.string.submit_data_error));
				return;
			}
			// The same index serves mBankNames and mBankCodes, which loadBankList fills in the
			// same order from mBankList.
			int i = ddlBanks.getSelectedIndex();
			Intent intent = new Intent();
			intent.putExtra("t", mAcctType);
			intent.putExtra("bn", (String) this.mBankNames.get(i));
			intent.putExtra("bc", (String) this.mBankCodes.get(i));
			// The "p" extra is left out when onScrolled found that the selected bank needs no
			// password.
			if (needPassword) {
				String str = txtPass.getText().toString();
				intent.putExtra("p", str);
			}
			String str = txtAmount.getText().toString();
			intent.putExtra("a", str);
			str = this.bankCurrencyCodes[this.ddlCurrency.getSelectedIndex()];
			intent.putExtra("c", str);
			// Request code 16 is the one handleActivityResult matches when the confirm page
			// returns.
			intent.setClass(context, TransactionConfirm.class);
			if (context instanceof BasicActivity) {
				((BasicActivity) context).setPageListener(this);
			}
			((MainFrame) context).startActivityForResult(intent, 16);
		}
	}

	/**
	 * Parses only while loadState is 1; in every state it rebuilds names and codes from mBankList
	 * and resets both drop-downs.
	 */
	private void loadBankList(byte[] bytes) {
		this.mBankNames.clear();
		this.mBankCodes.clear();
		if (this.loadState == 1) {
			ResponseData data = new ResponseData(bytes);
			if (data.getRowCount() > 0) {
				this.lastBankCode = null;
				while (!data.isAfterLast()) {
					// Column 3 holds the row's direction and column 0 its bank code. For matching
					// rows with codes A, A, B, A, the entries A, B, A are kept.
					int i = Integer.parseInt(data.getString(3));
					String str = data.getString(0);
					if (i == direction && !str.equals(this.lastBankCode)) {
						this.lastBankCode = str;
						BankEntry bankAccount = new BankEntry(this,
								data.getString(0), data.getString(1),
								Integer.parseInt(data.getString(5)),
								Integer.parseInt(data.getString(4)),
								data.getString(2));
						this.mBankList.add(bankAccount);
					}
					data.next();
				}
				// loadState becomes 2, the state submitTransfer waits for.
				loadState = DIRECTION_STOCK;
			} else {
				// An empty reply sets loadState 5, which keeps submitTransfer idle, and shows the
				// error text in a dialog.
				loadState = 5;
				errorMessage = "该帐户未开通转帐银行，不能转帐";
				SessionState.dialogMessage = errorMessage;
				((BasicActivity) context).setDialogProvider(this);
				showErrorDialog(99);
			}
		}
		for (int index = 0; index < mBankList.size(); index++) {
			BankEntry account = (BankEntry) mBankList.get(index);
			mBankNames.add(account.bankName);
			mBankCodes.add(account.bankCode);
		}
		ddlBanks.setOptions(mBankNames);
		// The bank row is shown (0 is VISIBLE) unless the list is empty or starts with the
		// placeholder string compared here.
		if (mBankNames.size() > 0
				&& !((String) mBankNames.get(0)).equals("没有可用的银行")) {
			layoutBank.setVisibility(0);
		}
		ddlCurrency.setOptions(StringUtils
				.toList(this.bankCurrencyNames));
	}

	@Override
	public final Object getRequestData() {
		String str = "";
		// Only the first request, in state 0, carries the fund query built with 9; after that an
		// empty string is returned.
		if (loadState == 0) {
			return SessionState.buildMyFundQuery(9);
		}
		return str;
	}

	/**
	 * Titles use the configured size, while the button and header are divided by fontScale: at a
	 * scale of 1.1 the button gets 22 / 1.1 = 20.
	 */
	private void initTextSizes() {
		for (int i = 0; i < 4; i++) {
			TextView tvTitle = (TextView) findView(ColumnConfig.textViewIds[i]);
			tvTitle.setTextSize(titleTextSize);
		}
		txtPass.setTextSize(headerTextSize);
		txtAmount.setTextSize(headerTextSize);
		this.btnSubmit
				.setTextSize(22.0F / SessionState.fontScale);
		this.titleView
				.setTextSize(24.0F / SessionState.fontScale);
	}

	@Override
	public final boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// canSubmit is re-armed for every returned result, whatever the request code.
		canSubmit = true;
		switch (requestCode) {
		case 16:
			// -1 is Activity.RESULT_OK: the confirmed transfer clears both inputs and resets the
			// menu and input popups.
			if (resultCode == -1) {
				txtPass.setText("");
				txtAmount.setText("");
				MainMenuPopup.getInstance().selectItem(3);
				MainMenuPopup.getInstance().onPageStop();
				InputPopup.getInstance().clearInput();
			}
		}
		return false;
	}

	@Override
	public final void onRefreshSignal(int code) {
		startLoading();
	}

	@Override
	public final void onScrolled(int position) {
		// position indexes mBankList. Negative flags count as 0, and when both flags are 1 the
		// bank-password label wins because it is set last.
		if (this.mBankList.size() > 0) {
			BankEntry bankAccount = (BankEntry) this.mBankList
					.get(position);
			int i = bankAccount.stockPwdRequired;
			this.iStockNeedPass = (i >= 0 ? bankAccount.stockPwdRequired
					: 0);
			i = bankAccount.passwordFlag;
			this.iBankNeedPass = (i >= 0 ? bankAccount.passwordFlag : 0);
			if (this.iStockNeedPass == 1) {
				tvPassword.setText(R.string.stock_pwd);
				txtPass.setHint("请输入资金密码");
			}
			if (this.iBankNeedPass == 1) {
				tvPassword.setText(R.string.bank_pwd);
				txtPass.setHint("请输入银行密码");
			}
			// The password row is hidden (8 is GONE) when the selected bank needs no password and
			// shown again, with needPassword set back to true, when it does.
			if (((direction == DIRECTION_BANK) && (this.iBankNeedPass == 0))
					|| ((direction == DIRECTION_STOCK) && (this.iStockNeedPass == 0))) {
				this.layoutBank.setVisibility(8);
				this.needPassword = false;
			} else {
				this.layoutBank.setVisibility(0);
				this.needPassword = true;
			}
		}
	}

	@Override
	public final void refresh() {
		txtPass.setText("");
		txtAmount.setText("");
		InputPopup.getInstance().hide();
		// Resets the label by direction; onScrolled may replace it for the selected bank.
		if (this.direction == DIRECTION_BANK) {
			tvPassword.setText(R.string.bank_pwd);
		} else {
			tvPassword.setText(R.string.stock_pwd);
		}
	}

	@Override
	public final void onStart() {
		// Shares the click listener's canSubmit gate, so a second trigger submits nothing until
		// canSubmit is re-armed.
		if (canSubmit) {
			canSubmit = false;
			submitTransfer();
		}
	}
}
