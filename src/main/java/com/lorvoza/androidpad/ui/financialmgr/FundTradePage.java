/*
 * Shows a fund trade form: the user types or picks a six-character fund code, and the page queries
 * that fund and fills in its name, status, net value, available funds and risk values. A confirm
 * click then hands the order to subclass code. The constructor reads the launch extras to choose
 * open-account mode, XJZL mode and the trade-type labels, then attaches the watcher and click
 * listeners. Replies arrive in handleResponse, which sends errors to dialog 99 and data to
 * onResponseData; onResponseData then calls the onFundQueried hook. Child screens launched with
 * request codes 21, 22 and 24 report back through handleActivityResult.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionChecker;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

public class FundTradePage extends CommunicationView {
	protected CustEditText fundCodeText;
	private TextView availableFundsText;
	String tradeType;
	private LinearLayout optionRow;
    /**
     * Set when the launch extra under ColumnConfig.extrasKey is "1"; it hides the option row and
     * makes FundPurchasePage send orders to the open-account confirm screen.
     */
    protected boolean openAccountMode;
    /**
     * Set when the launch extra "xjzl" is "1"; it fixes the fund code, forces tradeType to "2" and
     * keeps the fund details when clearInputs runs.
     */
    protected boolean xjzlMode;
    private RelativeLayout xjzlRow;
    protected CustEditText sumText;
	/**
	 * Taken from the last successful fund query and sent along with the order.
	 */
	protected String taCode;
	private Button searchBtn;
    private TextView netValueText;
    private TextView netValueTitle;
	private Button confirmBtn;
    private TextView riskLevelText;
    private TextView headerText;
    /**
     * Set from the second response block of a query and shown by onResponseData; it keeps its
     * previous value when that block is empty.
     */
    private String availableFunds;
    private TextView antiRiskLevelText;
    private TextView queryHintText;
    private TextView sumTitle;
	protected TextView fundNameText;
	private TextView fundStateText;
	/**
	 * Risk value read once, at construction, from the first fund record; it is shown beside each
	 * queried fund's own risk value.
	 */
	private String riskLevel;

    public FundTradePage(Context context, PageIntent pageInfo) {
        super(context, R.layout.fundtrade, pageInfo);
        ResponseData fundRecordData;
        int i;
        riskLevel = "";
        openAccountMode = false;
        xjzlMode = false;
        fundRecordData = SessionState.getFundRecords();
        // Moves to the first row so riskLevel comes from that row wherever the shared cursor was
        // left.
        fundRecordData.moveTo(0);
        riskLevel = fundRecordData.getString("~ofriskvalue");
        setSecure(true);
        tradeType = pageInfo.extras.getString("tradetype");
        if (pageInfo.extras.getString(ColumnConfig.extrasKey) != null && pageInfo.extras.getString(ColumnConfig.extrasKey).equals("1"))
        	openAccountMode = true;
        if (pageInfo.extras.getString("xjzl") != null && pageInfo.extras.getString("xjzl").equals("1")) {
        	xjzlMode = true;
        	// XJZL mode overrides any tradeType passed in, so the purchase labels below are always
        	// used.
        	tradeType = "2";
        }
        netValueTitle = (TextView)findView(R.id.NetValueTitle);
        sumTitle = (TextView)findView(R.id.SumTitle);
        fundNameText = (TextView)findView(R.id.FundNameText);
        fundStateText = (TextView)findView(R.id.FundStateText);
        netValueText = (TextView)findView(R.id.NetValueText);
        availableFundsText = (TextView)findView(R.id.AvailableFundsText);
        riskLevelText = (TextView)findView(R.id.RiskLevelText);
        antiRiskLevelText = (TextView)findView(R.id.AntiRiskLevelText);
        confirmBtn = (Button)findView(R.id.ConfirmBtn);
        queryHintText = (TextView)findView(R.id.TextView01);
        optionRow = (LinearLayout)findView(R.id.LinearLayout02);
        headerText = (TextView)findView(R.id.HeaderText);
        searchBtn = (Button)findView(R.id.SearchBtn);
        xjzlRow = (RelativeLayout)findView(R.id.LinearLayout03);
        fundCodeText = (CustEditText)findView(R.id.FundCodeText);
        sumText = (CustEditText)findView(R.id.SumText);
        // 0x10000000 is EditorInfo.IME_FLAG_NO_EXTRACT_UI, so the keyboard does not replace the
        // screen with its own full-screen edit box.
        fundCodeText.setImeOptions(0x10000000);
        fundCodeText.setAnchorView(rootView);
        sumText.setImeOptions(0x10000000);
        fundCodeText.setAnchorView(rootView);
        sumText.setAnchorView(rootView);
        headerText.setText(pageInfo.group);
        // Only trade type "2" swaps in the purchase wording; other types keep the layout's labels.
        if ("2".equals(tradeType)) {
        	queryHintText.setText("查询可申购基金: ");
        	netValueTitle.setText("昨日净值：");
        	sumTitle.setText("申购金额：");
        }
        if (openAccountMode) {
        	// 8 is View.GONE, so the option row takes no space at all.
        	optionRow.setVisibility(8);
        }
        // Listeners are attached only after every view has been found, because they call back into
        // fields such as fundCodeText.
        fundCodeText.addTextChangedListener(new FundTradeCodeWatcher(this));
        confirmBtn.setOnClickListener(new ConfirmClickListener(this));
        searchBtn.setOnClickListener(new FundListClickListener(this));
		final TextView fieldNameText = new TextView(context);
        // Assumes ColumnConfig.textViewIds holds at least nine ids that exist in this layout; each
        // of those views gets the title size.
        for (i = 0; i < 9;i++)
        	((TextView)findView(ColumnConfig.textViewIds[i])).setTextSize(titleTextSize);
        netValueTitle.setTextSize(titleTextSize);
        sumTitle.setTextSize(titleTextSize);
        fundNameText.setTextSize(titleTextSize);
        fundStateText.setTextSize(titleTextSize);
        netValueText.setTextSize(titleTextSize);
        availableFundsText.setTextSize(titleTextSize);
        riskLevelText.setTextSize(titleTextSize);
        antiRiskLevelText.setTextSize(titleTextSize);
        fundCodeText.setTextSize(headerTextSize);
        sumText.setTextSize(headerTextSize);
        // Fixed sizes are divided by SessionState.fontScale; with a scale of 2, for example, the
        // header is drawn at 12.
        headerText.setTextSize(24F / SessionState.fontScale);
        confirmBtn.setTextSize(22F / SessionState.fontScale);
        searchBtn.setTextSize(20F / SessionState.fontScale);
        // XJZL mode trades one fixed fund, so the search rows are hidden
        if (xjzlMode) {
        	optionRow.setVisibility(8);
        	xjzlRow.setVisibility(8);
        	// The TextWatcher is already attached, so setting this six-character code on its own
        	// reaches startLoading through FundTradeCodeWatcher.
        	fundCodeText.setText("931204");
        	startLoading();
        }
    }

    /**
     * Opens FundListActivity with tradeType so the list matches the current trade; a chosen code
     * comes back under request code 22 and is loaded through onText2.
     */
    void showFundList() {
		Intent intent = new Intent();
		intent.putExtra(ColumnConfig.extrasKey, tradeType);
		intent.setClass(context, FundListActivity.class);
		((BasicActivity) context).setPageListener(this);
		((BasicActivity) context).startActivityForResult(intent, 22);
    }

    @Override
	public final Object getRequestData() {
		String param;
        ResponseData fundData;
        fundData = SessionState.getFundRecords();
        // The shared fund-record cursor may have been moved past the end elsewhere; rewinding it
        // keeps getString reading a valid row.
        if (fundData.isAfterLast())
        	fundData.moveToFirst();
        param = "&fundid=" + fundData.getString("fundid");
        // The query carries the typed code and the fundid of the current fund record.
        return "TC_MFUNCNO=3500&TC_SFUNCNO=12&ofcode=" + fundCodeText.getText() + "&" + SessionState.commonParams + param;
	}

	@Override
	protected final void onResponseData(ResponseData queryResponse, boolean first) {
		// Fills the form from the first response block; availableFunds was set from the second
		// block just before this call.
		fundNameText.setText(queryResponse.getString("ofname"));
        fundStateText.setText(queryResponse.getString("~ofstatus"));
        netValueText.setText(queryResponse.getString("nav"));
        availableFundsText.setText(availableFunds);
        // Focus moves to the amount field so the user can type the amount right after the fund
        // loads.
        sumText.requestFocus();
        riskLevelText.setText(queryResponse.getString("~ofriskvalue"));
        antiRiskLevelText.setText(riskLevel);
        taCode = queryResponse.getString("tacode");
        // Hook for subclasses; FundPurchasePage uses it to make the input popup's confirm submit
        // the order.
        onFundQueried();
	}

	@Override
	protected final void handleResponse(byte data[], boolean initial) {
        ResponseData responses[];
        if (initial) {
            // On the initial response the decoded message is stored and shown in dialog 99, and
            // nothing is parsed.
            SessionState.dialogMessage = ResponseParser.toText(data);
            ((BasicActivity) context).setDialogProvider(this);
            showErrorDialog(99);
            return;
        }
        responses = ResponseData.parse(data);
        // The first block that reports an error decides the outcome: its message goes to dialog 99
        // and the remaining blocks are ignored.
        for (int i = 0; i < responses.length; i++) {
            if (!responses[i].hasError())
            	continue;
            errorMessage = responses[i].getErrorMessage();
            SessionState.dialogMessage = responses[i].getErrorMessage();
            ((BasicActivity) context).setDialogProvider(this);
            showErrorDialog(99);
            return;
        }
        // Relies on the parse yielding at least two blocks: the first holds the fund and the
        // second holds the available funds.
        if (!responses[0].isAfterLast()) {
            if (!responses[1].isAfterLast())
                availableFunds = responses[1].getString("fundavl");
            onResponseData(responses[0], initial);
        } else {
        	// An empty first block means the code matched no fund, so an error dialog is shown and
        	// the form is cleared.
        	errorMessage = "无此基金数据";
        	SessionState.dialogMessage = errorMessage;
            ((BasicActivity) context).setDialogProvider(this);
            showErrorDialog(99);
            clearInputs();
            return;
        }
	}

	@Override
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch returns false, so the result is never reported as consumed.
		switch (requestCode) {
        default:
        	return false;

        // Request code 21 is the order confirm screen. Result 1 clears the form and switches the
        // main menu to item 1. Result 0 clears only the amount and queries the same fund again.
        case 21:
            if (resultCode == 1) {
            	clearInputs();
                MainMenuPopup.getInstance().selectItem(1);
            } else if (resultCode == 0) {
            	sumText.setText("");
            	startLoading();
            }
            return false;

        // Request code 22 is the fund list; a code is used only when the list returns result 1
        // with data.
        case 22:
            if (resultCode == 1 && data != null)
                onText2(data.getExtras().getString(ColumnConfig.extrasKey));
            return false;

        // Request code 24 is the XJZL opening flow started by startXjzlOpen; whatever the result,
        // the trade state shows page 0.
        case 24:
			SessionState.tradeState.showPageWithText(0, "");
            break;
        }
        return false;
	}

	@Override
	public final void onText2(String ofcode) {
		// A null or empty code is ignored, so backing out of a pick leaves the form as it was.
		if (ofcode != null && !ofcode.equals("")) {
			fundCodeText.setText(ofcode);
			startLoading();
		}
	}

	public final void clearInputs() {
		sumText.setText("");
		// In XJZL mode the fixed fund code and its details stay on screen; only the amount is
		// cleared.
		if (!xjzlMode) {
			fundNameText.setText("");
			fundStateText.setText("");
			netValueText.setText("");
			availableFundsText.setText("");
			riskLevelText.setText("");
			antiRiskLevelText.setText("");
			fundCodeText.setText("");
			fundCodeText.requestFocus();
		}
	}
	
	/**
	 * Empty in this class; subclasses override it to react once a fund is shown.
	 */
	protected void onFundQueried() {
		
	}
	
	/**
	 * Empty here, so confirm does nothing unless a subclass overrides it.
	 */
	protected void submitOrder() {
		
	}

	public final void startXjzlOpen() {
		// Runs only in XJZL mode and only when SessionChecker reports the service as not yet
		// opened; the result comes back under request code 24.
		if (xjzlMode && !SessionChecker.getInstance().isXjzlOpened()) {
			Intent intent = new Intent();
			intent.putExtra("xjzl_buy", "1");
			intent.setClass(context, XJZLOpenProcess.class);
			((BasicActivity)context).setPageListener(this);
			((BasicActivity)context).startActivityForResult(intent, 24);
		}
	}
}
