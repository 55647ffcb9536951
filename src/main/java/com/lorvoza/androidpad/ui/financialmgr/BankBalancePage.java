/*
 * Runs a bank-balance query form with a currency dropdown, a bank dropdown, a fund-account
 * dropdown and a password field. The constructor fills the currency list and calls startLoading.
 * startLoading either requests the account records (step 0) or reuses the records cached in
 * SessionState and moves to step 1. onResponseData caches the first response, builds the bank and
 * fund lists and sets step to 1. After that, the confirm button or the keypad runs onStart, which
 * sends the balance query built by getRequestData. The two listener classes re-filter banks on a
 * currency change and mirror the fund selection onto the bank dropdown.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.base.protocol.ResponseData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BankBalancePage extends CommunicationView implements View.OnClickListener, InputCallback {

    // 0: bank account records not loaded yet, 1: records loaded
    private int step = 0;
    private DropDownTextView currencyDropDown;
    DropDownTextView bankDropDown;
    DropDownTextView fundDropDown;
    private CustEditText amountEdit;
    private TextView headerText;
    private Button confirmButton;

    /**
     * bankFundIds, bankItems and bankNames are parallel lists: entry i in each comes from the same
     * record row. This is why an index chosen in one dropdown is valid in another.
     */
    private ArrayList bankFundIds = new ArrayList();
    private List bankItems = new ArrayList();
    /**
     * Each entry is a map with "txt" holding a currency name and "val" holding its code, paired by
     * index from R.array.currency and R.array.currency_val. Entries are looked up by the currency
     * dropdown's selected index.
     */
    private List currencyItems = new ArrayList();
    private List bankNames = new ArrayList();

    public BankBalancePage(Context paramContext, PageIntent paramPageIntent) {
        super(paramContext, R.layout.bank_balance, paramPageIntent);
        setSecure(true);
        // Requests go out only from startLoading and onStart, so step alone decides which request
        // getRequestData returns.
        disableAutoRequest();
        amountEdit = ((CustEditText) getContentView().findViewById(R.id.editText3));
        headerText = ((TextView) getContentView().findViewById(R.id.HeaderText));
        confirmButton = ((Button) getContentView().findViewById(R.id.ConfirmBtn));
        confirmButton.setOnClickListener(this);
        amountEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        amountEdit.setAnchorView(rootView);
        currencyDropDown = ((DropDownTextView) findView(R.id.DropDownText03));
        bankDropDown = ((DropDownTextView) findView(R.id.DropDownText01));
        fundDropDown = ((DropDownTextView) findView(R.id.DropDownText02));
        fundDropDown.setSelectionListener(new BankBalanceFundListener(this));
        currencyDropDown.setSelectionListener(new BankBalanceCurrencyListener(this));
        applyTextSizes();
        loadCurrencyList();
        startLoading();
    }

    /**
     * Sets the four label views listed first in ColumnConfig.textViewIds, and the controls, to the
     * title size. Header and button sizes are divided by SessionState.fontScale, so a fontScale of
     * 2 gives 12 and 11.
     */
    private void applyTextSizes() {
        for (int i = 0; ; i++) {
            if (i >= 4) {
                currencyDropDown.setTextSize(titleTextSize);
                bankDropDown.setTextSize(titleTextSize);
                fundDropDown.setTextSize(titleTextSize);
                amountEdit.setTextSize(headerTextSize);
                headerText.setTextSize(24.0F / SessionState.fontScale);
                confirmButton.setTextSize(22.0F / SessionState.fontScale);
                return;
            }
            TextView localTextView2 = (TextView) findView(ColumnConfig.textViewIds[i]);
            localTextView2.setTextSize(titleTextSize);
        }
    }

    /**
     * Keeps only the cached rows whose moneytype equals the selected currency's code and rebuilds
     * the three parallel lists from them. It then calls loadCurrencyList to push the lists into
     * the dropdowns. It requires SessionState.getQueryRecords() to be non-null and currencyItems
     * to have an entry at the selected index.
     */
    final void loadBankList() {
        String selectedValue = (String) ((HashMap) this.currencyItems.get(this.currencyDropDown.getSelectedIndex())).get("val");
        bankItems.clear();
        bankFundIds.clear();
        bankNames.clear();
        ResponseData responseData = SessionState.getQueryRecords();
        // The cached ResponseData is a shared cursor that the other pages also walk, so it is
        // rewound before scanning.
        responseData.moveTo(0);
        while (true) {
            if (responseData.isAfterLast()) {
                loadCurrencyList();
                return;
            }
            // For example, if two rows carry the selected code, the bank dropdown gets their two
            // bank names and the fund dropdown their two fund ids, in row order.
            if (responseData.getString("moneytype").equals(selectedValue)) {
                String bankName = responseData.getString("bankname");
                String bankCode = responseData.getString("bankcode");
                String fundId = responseData.getString("fundid");
                HashMap hashMap = new HashMap();
                hashMap.put("txt", bankName);
                hashMap.put("val", bankCode);
                bankItems.add(hashMap);
                bankFundIds.add(fundId);
                bankNames.add(bankName);
            }
            responseData.next();
        }
    }

    /**
     * Refills the currency dropdown and puts back its previous selection. The bank and fund
     * dropdowns are enabled only when their filtered lists are non-empty, and their text is
     * blanked so no choice made under another currency stays on screen.
     */
    private void loadCurrencyList() {
        // The index is captured before setOptions replaces the options and is restored afterwards.
        int currencySelectedIndex = currencyDropDown.getSelectedIndex();
        String[] currencyNames = context.getResources().getStringArray(R.array.currency);
        String[] currencyValues = context.getResources().getStringArray(R.array.currency_val);
        for (int i = 0; ; i++) {
            if (i >= currencyNames.length) {
                currencyDropDown.setOptions(StringUtils.toList(currencyNames));
                currencyDropDown.setSelectedIndex(currencySelectedIndex);
                bankDropDown.setEnabled(this.bankNames.size() > 0);
                fundDropDown.setEnabled(this.bankFundIds.size() > 0);
                bankDropDown.setText("");
                fundDropDown.setText("");
                bankDropDown.setOptions(this.bankNames);
                fundDropDown.setOptions(this.bankFundIds);
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("txt", currencyNames[i]);
            hashMap.put("val", currencyValues[i]);
            this.currencyItems.add(hashMap);
        }
    }

    /**
     * In step 0 this returns the SessionState record query. In step 1 it builds the balance query
     * from the fund dropdown's text, the currency and bank codes at the selected indexes, and the
     * URL-encoded password, plus SessionState.commonParams. Any other step gives an empty string.
     * Step 1 needs valid selected indexes in all three lists.
     */
    @Override
    public final Object getRequestData() {
        if (step == 0) return SessionState.buildRequestQuery(83);
        return step == 1 ? "tc_mfuncno=500&tc_sfuncno=67&fundid=" + fundDropDown.getSelectedText() + "&" + SessionState.commonParams + "&moneytype=" + (String) ((HashMap) currencyItems.get(currencyDropDown.getSelectedIndex())).get("val") + "&bankcode=" + (String) ((HashMap) bankItems.get(bankDropDown.getSelectedIndex())).get("val") + "&bankpwd=" + encodeParam(amountEdit.getText().toString()) : "";
    }

    /**
     * Percent-encodes the value as UTF-8 so a character such as & or = cannot split the query; for
     * example, "a&b" becomes "a%26b". Every Java platform must support UTF-8, so the checked
     * exception is rethrown unchecked.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * In step 0 the response is the account records: they are cached for reuse, the dropdowns are
     * built from them, and step advances so the next request is the balance query. In step 1, a
     * response that has rows shows the fixed dialog message with code 99, clears the password and
     * selects main-menu item 0. An empty step-1 response changes nothing.
     */
    @Override
    protected final void onResponseData(ResponseData paramResponseData, boolean paramBoolean) {
        if (step == 0) {
            SessionState.setQueryRecords(paramResponseData);
            loadBankList();
            step = 1;
        } else if (step == 1) {
            if (!paramResponseData.isAfterLast()) {
                // The message is stored both in this page's errorMessage and in
                // SessionState.dialogMessage. The activity takes this page as its dialog provider
                // before showErrorDialog runs.
                errorMessage = "请到转帐查询中查询余额！";
                SessionState.dialogMessage = errorMessage;
                ((BasicActivity) context).setDialogProvider(this);
                showErrorDialog(99);
                amountEdit.setText("");
                MainMenuPopup.getInstance().selectItem(0);
            }
        }
    }

    @Override
    public final void onConfirm() {
        onStart();
    }

    @Override
    public final void refresh() {
        amountEdit.setText("");
    }

    @Override
    public final void onClick(View paramView) {
        onStart();
    }

    /**
     * This does nothing before the records are loaded. The toast blocks a step-1 request whose
     * getRequestData would index into an empty bank list.
     */
    @Override
    public final void onStart() {
        if (step == 1) {
            if ((bankItems.size() <= 0) || (bankFundIds.size() <= 0)) {
                Toast.makeText(context, "委托数据错误！", Toast.LENGTH_SHORT).show();
                return;
            }
            sendRequest();
        }
    }

    /**
     * With no cache, step stays 0 and sendRequest fetches the records. With a cache, the lists are
     * built locally and step jumps to 1 without sending any request.
     */
    @Override
    public final void startLoading() {
        if (SessionState.getQueryRecords() == null) {
            sendRequest();
        } else {
            loadBankList();
            step = 1;
        }
    }
}
