/*
 * Builds a single trade entry screen on the transactionbase layout and connects its inputs to the
 * listener classes in this package. The constructor looks up each widget, inflates the stub that
 * holds the radio group and account drop-down, and fills the drop-down from the session's current
 * stock rows. It then runs setUpForm to attach StockCodeWatcher and TradeClickListener before
 * sizing the text. Replies arrive in handleResponse, which either shows an error dialog or passes
 * parsed data to onResponseData. accountLabels and accountValues stay index-aligned, so one
 * drop-down index picks both the shown label and its query string.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.content.Intent;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.ColumnConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Base form for a single trade: stock code, price and quantity inputs plus an account drop-down
 * filled from the session's current stock rows. Subclasses fill in onButtonChecked, onResponseData
 * and onTradeRequested.
 */
public class TransactionForm extends CommunicationView implements CompoundButton.OnCheckedChangeListener {
    protected TextView stockNameView;
    protected String marketCode;
    protected String secuId;
    protected TextView headerText;
    protected TextView stockCodeLabel;
    protected TextView priceLabel;
    protected TextView availableNum;
    protected TextView availableNumTitle;
    protected CustEditText stockCodeInput;
    protected CustEditText priceInput;
    protected CustEditText numberInput;
    protected RadioButton radioButton0;
    protected RadioButton radioButton1;
    protected RadioGroup mainRadioGroup;
    protected RelativeLayout dropDownFrame;
    /**
     * Set to true by StockCodeWatcher once the code reaches six characters; nothing in this class
     * sets it back to false.
     */
    protected boolean stockCodeComplete;
    protected TextView numberTitle;
    protected TextView priceTitle;
    protected Button tradeButton;
    /**
     * Display text per account: the ~market value joined directly to the secuid, at the same index
     * as its entry in accountValues.
     */
    protected List accountLabels;
    /**
     * Query string per account in the form market=<market>&secuid=<secuid>, matching the label at
     * the same index.
     */
    protected List accountValues;
    protected String orderType;
    protected String accountInfo;
    protected DropDownTextView accountDropDown;
    /**
     * Trade gate: cleared by TradeClickListener before each request and set back to true by
     * handleActivityResult.
     */
    protected boolean tradeEnabled;

    public TransactionForm(Context context, PageIntent intent) {
        super(context, R.layout.transactionbase, intent);
        accountLabels = new ArrayList();
        accountValues = new ArrayList();
        stockCodeComplete = false;
        tradeEnabled = true;
        setSecure(true);
        disableRefresh();
        stockCodeLabel = (TextView) findView(R.id.TextView02);
        priceLabel = (TextView) findView(R.id.TextView03);
        stockNameView = (TextView) findView(R.id.StockName);
        headerText = (TextView) findView(R.id.HeaderText);
        priceTitle = (TextView) findView(R.id.PriceTtitle);
        numberTitle = (TextView) findView(R.id.NumberTitle);
        stockCodeInput = (CustEditText) findView(R.id.StockCode);
        priceInput = (CustEditText) findView(R.id.Price);
        numberInput = (CustEditText) findView(R.id.Number);
        tradeButton = (Button) findView(R.id.TradeBtn);
        availableNumTitle = (TextView) findView(R.id.AvailableNumTitle);
        availableNum = (TextView) findView(R.id.AvailableNum);
        availableNumTitle.setText(context.getString(R.string.avaliable_money));
        ViewStub viewStub = (ViewStub) findView(R.id.ViewStub01);
        viewStub.inflate();
        mainRadioGroup = (RadioGroup) findView(R.id.main_radio);
        radioButton0 = (RadioButton) findView(R.id.radio_button0);
        radioButton1 = (RadioButton) findView(R.id.radio_button1);
        dropDownFrame = (RelativeLayout) findView(R.id.RelativeLayout01);
        dropDownFrame.setBackgroundResource(R.drawable.rect_black);
        accountDropDown = (DropDownTextView) findView(R.id.DropDownText01);
        // Starts disabled; only loadAccountsByMarket enables it, and only when more than one
        // account matches.
        accountDropDown.setEnabled(false);
        // no fullscreen extract UI for the inputs
        stockCodeInput.setImeOptions(0x10000000);
        priceInput.setImeOptions(0x10000000);
        numberInput.setImeOptions(0x10000000);
        stockCodeInput.setAnchorView(rootView);
        priceInput.setAnchorView(rootView);
        numberInput.setAnchorView(rootView);
        headerText.setText(intent.group);
        // The drop-down must already be found before loadAccounts fills it; setUpForm is
        // protected, so a subclass override replaces the default wiring.
        loadAccounts();
        setUpForm();
        initTextSizes();
    }

    private void initTextSizes() {
        // Sizes the views for the first five ids in ColumnConfig.textViewIds; the array needs at
        // least five entries or the loop throws.
        for (int i = 0; i < 5; i++) {
            ((TextView) findView(ColumnConfig.textViewIds[i])).setTextSize(titleTextSize);
        }
        stockCodeInput.setTextSize(headerTextSize);
        stockCodeLabel.setTextSize(titleTextSize);
        priceLabel.setTextSize(titleTextSize);
        stockNameView.setTextSize(headerTextSize);
        availableNumTitle.setTextSize(titleTextSize);
        availableNum.setTextSize(titleTextSize);
        priceInput.setTextSize(headerTextSize);
        numberInput.setTextSize(headerTextSize);
        accountDropDown.setTextSize(titleTextSize);
        numberTitle.setTextSize(titleTextSize);
        priceTitle.setTextSize(titleTextSize);
        radioButton0.setTextSize(headerTextSize);
        radioButton1.setTextSize(headerTextSize);
        // Header and button sizes divide a fixed size by the session font scale, so a fontScale of
        // 2 turns 24 into 12.
        headerText.setTextSize(24.0F / SessionState.fontScale);
        tradeButton.setTextSize(22F / SessionState.fontScale);
    }

    /**
     * Adds every row of the current stock data without filtering by market; with no data it
     * returns and the drop-down gets no options.
     */
    private void loadAccounts() {
        ResponseData responseData = SessionState.getCurrentStock();
        if (responseData == null) {
            return;
        }
        responseData.moveToFirst();
        while (!responseData.isAfterLast()) {
            String value = responseData.getString("market");
            String value2 = responseData.getString("~market");
            String value3 = responseData.getString("secuid");
            accountLabels.add(value2 + value3);
            String value1 = "market=" + value + "&secuid=" + value3;
            accountValues.add(value1);
            responseData.next();
        }
        accountDropDown.setOptions(accountLabels);
    }

    protected void onButtonChecked(CompoundButton compoundbutton, boolean flag) {
    }

    @Override
    protected void onResponseData(ResponseData responseData, boolean flag) {
    }

    /**
     * Final, so subclasses only ever receive responses without an error, through onResponseData.
     * On error the message goes both to errorMessage and to SessionState.dialogMessage before the
     * form refreshes.
     */
    @Override
    protected final void handleResponse(byte abyte0[], boolean flag) {
        // With flag set, the bytes are converted straight to dialog text and never parsed as
        // ResponseData.
        if (flag) {
            SessionState.dialogMessage = ResponseParser.toText(abyte0);
            showErrorDialog(0x63);
            return;
        }
        ResponseData responseData = new ResponseData(abyte0);
        if (responseData.hasError()) {
            errorMessage = responseData.getErrorMessage();
            SessionState.dialogMessage = errorMessage;
            // Refresh runs before the dialog, with errorMessage already set.
            refresh();
            showErrorDialog(0x63);
        } else {
            // flag is always false here, since the true case returned above.
            onResponseData(responseData, flag);
        }
    }

    @Override
    public final boolean handleActivityResult(int i, int j, Intent intent) {
        // Re-enabled for every request code, not only 17, so the trade button works again after
        // any returned activity.
        tradeEnabled = true;
        switch (i) {
            case 17:
                // Only result code 1 refreshes; for any result, focus and the input popup go back
                // to the stock-code input.
                if (j == 1) {
                    refresh();
                }
                stockCodeInput.requestFocus();
                InputPopup.getInstance().setEditText(stockCodeInput);
                MainMenuPopup.getInstance().selectItem(1);
                MainMenuPopup.getInstance().onPageStop();
                break;
        }
        return false;
    }

    /**
     * Rebuilds both account lists from rows whose market equals s, so SessionState.getCurrentStock
     * must return data first. The count then sets the drop-down: none clears and disables it, one
     * shows that label as fixed text at index 0, and more load all labels as options with the
     * first selected and enable it.
     */
    protected final void loadAccountsByMarket(String s) {
        accountLabels.clear();
        accountValues.clear();
        ResponseData responseData = SessionState.getCurrentStock();
        responseData.moveToFirst();
        while (!responseData.isAfterLast()) {
            String value = responseData.getString("market");
            String value2 = responseData.getString("~market");
            String value3 = responseData.getString("secuid");
            // Example: rows for markets A, B and A with s of A keep two accounts, at indexes 0 and
            // 1.
            if (value.equals(s)) {
                accountLabels.add(value2 + value3);
                String value1 = "market=" + value + "&secuid=" + value3;
                accountValues.add(value1);
            }
            responseData.next();
        }
        if (accountLabels.size() == 0) {
            accountDropDown.setText("");
            accountDropDown.setEnabled(false);
        } else if (accountLabels.size() == 1) {
            accountDropDown.setText((CharSequence) accountLabels.get(0));
            accountDropDown.setEnabled(false);
            accountDropDown.setSelectedIndex(0);
        } else if (accountLabels.size() > 1) {
            accountDropDown.setOptions(accountLabels);
            accountDropDown.setSelectedIndex(0);
            accountDropDown.setEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        onButtonChecked(compoundbutton, flag);
    }

    protected void setUpForm() {
        // An override of setUpForm that skips this call loses the six-character trigger and the
        // trade gate.
        stockCodeInput.addTextChangedListener(new StockCodeWatcher(this));
        tradeButton.setOnClickListener(new TradeClickListener(this));
    }

    /**
     * Empty hook run by TradeClickListener right after it clears tradeEnabled.
     */
    protected void onTradeRequested() {
    }
}
