/*
 * Runs a bank-securities transfer form with transfer type, currency and bank dropdowns, two text
 * fields and a fund-cash display. startLoading fetches the account records (step 0) or reuses the
 * SessionState cache. Once step is 1, every request is a fund-cash query for the selected bank's
 * fund id and currency. The confirm button runs confirmTransfer, which validates the input,
 * composes a summary and a transfer request, and opens TransferConfirm for a result.
 * handleActivityResult re-enables submission and, on success, clears both fields and reloads the
 * main menu page.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvoza.androidpad.MainFrame;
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

public final class BankStockTransferPage extends CommunicationView implements View.OnClickListener,
        InputCallback {
    TextView fundCashView;
    DropDownTextView bankDropDown;
    TextView passwordLabel;
    TextView fundPasswordLabel;
    DropDownTextView fundDropDown;
    /**
     * This list is package-visible so BankSelectListener can test its size. It runs parallel to
     * bankItems and bankLabels: entry i of each comes from the same record row.
     */
    ArrayList bankFundIds = new ArrayList();
    ArrayList currencyItems;
    DropDownTextView transferTypeDropDown;
    /**
     * Each entry is a map of "txt" to a type name from R.array.bank_transfer_type and "val" to the
     * code at the same index in R.array.transfer_type_val. confirmTransfer and
     * TransferTypeListener read the code at the type dropdown's selected index.
     */
    ArrayList transferTypeItems;
    // 0: bank account records not loaded yet, 1: records loaded
    int step = 0;
    private CustEditText amountEdit;
    private CustEditText passwordEdit;
    private DropDownTextView currencyDropDown;
    private TextView headerText;
    private Button confirmButton;
    private String[] transferTypeNames;
    private ArrayList bankItems = new ArrayList();
    private List bankLabels = new ArrayList();
    /**
     * Blocks double submission. onClick clears it, and it is set again when validation fails or
     * when any activity result arrives.
     */
    private boolean submitEnabled = true;
    private String fundCash;

    public BankStockTransferPage(Context paramContext, PageIntent paramPageIntent) {
        super(paramContext, R.layout.bankstocktransfer, paramPageIntent);
        setSecure(true);
        disableAutoRequest();
        currencyItems = new ArrayList();
        transferTypeItems = new ArrayList();
        fundCashView = ((TextView) getContentView().findViewById(R.id.editText1));
        amountEdit = ((CustEditText) getContentView().findViewById(R.id.editText2));
        passwordEdit = ((CustEditText) getContentView().findViewById(R.id.editText3));
        passwordLabel = ((TextView) getContentView().findViewById(R.id.TextView06));
        headerText = ((TextView) getContentView().findViewById(R.id.HeaderText));
        fundPasswordLabel = ((TextView) getContentView().findViewById(R.id.TextView05));
        confirmButton = ((Button) getContentView().findViewById(R.id.ConfirmBtn));
        amountEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        amountEdit.setAnchorView(rootView);
        passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        passwordEdit.setAnchorView(rootView);
        bankDropDown = ((DropDownTextView) findView(R.id.DropDownText04));
        currencyDropDown = ((DropDownTextView) findView(R.id.DropDownText02));
        transferTypeDropDown = ((DropDownTextView) findView(R.id.DropDownText01));
        fundDropDown = ((DropDownTextView) findView(R.id.DropDownText03));
        // The fund-cash view and its label start hidden; TransferTypeListener shows them only for
        // type code "2".
        fundCashView.setVisibility(View.GONE);
        fundPasswordLabel.setVisibility(View.GONE);
        confirmButton.setOnClickListener(this);
        transferTypeNames = paramContext.getResources().getStringArray(R.array.bank_transfer_type);
        transferTypeDropDown.setOptions(StringUtils.toList(transferTypeNames));
        applyTextSizes();
        loadCurrencyLists();
        startLoading();
        transferTypeDropDown.setSelectionListener(new TransferTypeListener(this));
        currencyDropDown.setSelectionListener(new CurrencyChangeListener(this));
        fundDropDown.setSelectionListener(new BankSelectListener(this));
        bankDropDown.setSelectionListener(new BankRefreshListener(this));
    }

    /**
     * amountEdit's text (pwd1) is appended to the request as bankpwd or fundpwd. passwordEdit's
     * text (pwd2) is checked with SessionState.isDecimal and sent as tranamt. The request goes to
     * TransferConfirm as extra "r", the title as "w" and the readable summary as "content", with
     * request code 16, which handleActivityResult matches.
     */
    private void confirmTransfer() {
        String typeText = "";
        String typeCode = "";
        String fundId = "";
        String pwd1 = "";
        String pwd2 = "";
        if (transferTypeItems.size() > 0) {
            typeText = (String) ((HashMap) transferTypeItems.get(transferTypeDropDown.getSelectedIndex())).get("txt");
            typeCode = (String) ((HashMap) transferTypeItems.get(transferTypeDropDown.getSelectedIndex())).get("val");
        }

        if (bankFundIds.size() > 0) {
            // The fund id is read at the bank dropdown's index; because the lists are parallel, it
            // belongs to the bank at the same index in bankItems.
            fundId = (String) bankFundIds.get(bankDropDown.getSelectedIndex());
        }
        pwd1 = amountEdit.getText().toString();
        pwd2 = passwordEdit.getText().toString();
        // For example, with no account in the chosen currency, fundId stays "", so only the toast
        // appears and submission is re-enabled.
        if (("".equals(fundId)) || ("".equals(pwd2)) || (!SessionState.isDecimal(pwd2))) {
            Toast.makeText(context, "委托数据错误！", Toast.LENGTH_SHORT).show();
            submitEnabled = true;
            return;
        }
        String content = "转帐类型: 银证转帐\n" + "货币类型: " + (String) ((HashMap) currencyItems.get(currencyDropDown.getSelectedIndex())).get("txt") + "\n" + "银行名称: " + (String) ((HashMap) bankItems.get(bankDropDown.getSelectedIndex())).get("txt") + "\n" + "资金帐号: " + fundId + "\n" + "转帐方式: " + typeText + "\n" + "转帐金额: " + pwd2;
        String request = "tc_mfuncno=500&tc_sfuncno=21&fundid=" + fundId + "&" + SessionState.commonParams + "&moneytype=" + (String) ((HashMap) currencyItems.get(currencyDropDown.getSelectedIndex())).get("val") + "&bankcode=" + (String) ((HashMap) bankItems.get(bankDropDown.getSelectedIndex())).get("val") + "&banktrantype=" + typeCode + "&tranamt=" + pwd2;
        // type "1" sends the bank password, type "2" the fund password
        if (typeCode.equals("1")) {
            // An empty password field adds no parameter at all, and any type code other than "1"
            // or "2" adds none either.
            if (pwd1 != null && !pwd1.equals("")) {
                request = request + "&bankpwd=" + encodeParam(pwd1);
            }
        } else if (typeCode.equals("2") && pwd1 != null && !pwd1.equals("")) {
            request = request + "&fundpwd=" + encodeParam(pwd1);
        }
        Intent intent = new Intent();
        intent.putExtra("r", request);
        intent.putExtra("w", "转帐确认");
        intent.setClass(context, TransferConfirm.class);
        intent.putExtra("content", content);
        // The context must be a MainFrame for startActivityForResult. It is registered as the page
        // listener only if it is also a BasicActivity.
        if ((context instanceof BasicActivity))
            ((BasicActivity) context).setPageListener(this);
        ((MainFrame) context).startActivityForResult(intent, 16);
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sizes the seven labels from ColumnConfig.textViewIds and hides the third one. It also hides
     * the fund dropdown, since bank labels already show the fund id.
     */
    private void applyTextSizes() {
        for (int i = 0; ; i++) {
            if (i >= 7) {
                fundCashView.setTextSize(titleTextSize);
                bankDropDown.setTextSize(titleTextSize);
                currencyDropDown.setTextSize(titleTextSize);
                transferTypeDropDown.setTextSize(titleTextSize);
                fundDropDown.setTextSize(titleTextSize);
                headerText.setTextSize(24.0F / SessionState.fontScale);
                confirmButton.setTextSize(22.0F / SessionState.fontScale);
                amountEdit.setTextSize(titleTextSize);
                passwordEdit.setTextSize(titleTextSize);
                fundDropDown.setVisibility(View.GONE);
                return;
            }
            TextView localTextView2 = (TextView) findView(ColumnConfig.textViewIds[i]);
            localTextView2.setTextSize(titleTextSize);
            if (i == 2) {
                localTextView2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears and rebuilds the currency and transfer-type maps so repeated calls don't duplicate
     * them, then pushes the currency names, bank labels and fund ids into their dropdowns.
     * transferTypeNames must already be set, as the constructor does, and typeValues must be at
     * least as long as it.
     */
    private void loadCurrencyLists() {
        String[] currencyNames = context.getResources().getStringArray(R.array.currency);
        String[] currencyValues = context.getResources().getStringArray(R.array.currency_val);
        String[] typeValues = context.getResources().getStringArray(R.array.transfer_type_val);
        currencyItems.clear();
        transferTypeItems.clear();
        for (int i = 0; ; i++) {
            if (i >= currencyNames.length) {
                for (int j = 0; ; j++) {
                    if (j >= transferTypeNames.length) {
                        currencyDropDown.setOptions(StringUtils.toList(currencyNames));
                        bankDropDown.setOptions(bankLabels);
                        fundDropDown.setOptions(bankFundIds);
                        return;
                    }
                    HashMap hashMap = new HashMap();
                    hashMap.put("txt", transferTypeNames[j]);
                    hashMap.put("val", typeValues[j]);
                    transferTypeItems.add(hashMap);
                }
            }
            HashMap hashMap = new HashMap();
            hashMap.put("txt", currencyNames[i]);
            hashMap.put("val", currencyValues[i]);
            currencyItems.add(hashMap);
        }
    }

    /**
     * Keeps only the cached rows whose moneytype equals the selected currency's code and fills the
     * three parallel lists from them. Each label joins the bank name and fund id, so bankname B
     * and fundid 123 give "B(123)". It then calls loadCurrencyLists to refresh the dropdowns.
     */
    private void loadBankFunds() {
        String len = (String) ((HashMap) currencyItems.get(currencyDropDown.getSelectedIndex())).get("val");
        bankItems.clear();
        bankFundIds.clear();
        bankLabels.clear();
        ResponseData localObject = SessionState.getQueryRecords();
        if ((localObject != null) && (localObject.getRowCount() > 0))
            localObject.moveTo(0);
        while (true) {
            if (localObject.isAfterLast()) {
                loadCurrencyLists();
                return;
            }
            if (!localObject.getString("moneytype").equals(len)) {
                localObject.next();
                continue;
            }
            String s1 = localObject.getString("bankname");
            String s2 = localObject.getString("bankcode");
            String s3 = localObject.getString("fundid");
            HashMap hashMap = new HashMap();
            hashMap.put("txt", s1);
            hashMap.put("val", s2);
            bankItems.add(hashMap);
            bankFundIds.add(s3);
            bankLabels.add(s1 + "(" + s3 + ")");
            localObject.next();
        }
    }

    /**
     * Step 0 returns the record query. Step 1 first rewinds SessionState's fund records if they
     * sit past the end. It then builds the fund-cash query from the fund id at the bank dropdown's
     * index and the selected currency code, which needs a non-empty bankFundIds. Any other step
     * returns an empty string.
     */
    @Override
    public final Object getRequestData() {
        String localResponseData = "";
        if (step == 0) {
            localResponseData = SessionState.buildRequestQuery(83);
        } else if (step == 1) {
            ResponseData paramResponseData = SessionState.getFundRecords();
            if (paramResponseData.isAfterLast())
                paramResponseData.moveToFirst();
            return ("tc_mfuncno=500&tc_sfuncno=85&" + SessionState.commonParams + "&fundid=" + (String) bankFundIds.get(bankDropDown.getSelectedIndex()) + "&moneytype=" + (String) ((HashMap) currencyItems.get(currencyDropDown.getSelectedIndex())).get("val"));

        }
        return localResponseData;
    }

    /**
     * In step 0 the response is cached, the lists are built and step becomes 1; no fund-cash query
     * is sent here. In step 1, the first row's fundcash is kept in fundCash and shown.
     */
    @Override
    protected final void onResponseData(ResponseData paramResponseData, boolean paramBoolean) {
        if (step == 0) {
            SessionState.setQueryRecords(paramResponseData);
            loadBankFunds();
            step = 1;
        } else if (step == 1) {
            paramResponseData.moveTo(0);
            fundCash = paramResponseData.getString("fundcash");
            fundCashView.setText(fundCash);
        }
    }

    @Override
    public final void onConfirm() {
        // The keypad's confirm is the button's click, ignored while a submission is pending.
        onClick(null);
    }

    @Override
    public final void refresh() {
        amountEdit.setText("");
        passwordEdit.setText("");
    }

    /**
     * Any request code re-enables submission. For code 16 with -1, which is Activity.RESULT_OK,
     * the fields are cleared and the main menu reloads page 0. It always returns false.
     */
    @Override
    public final boolean handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        submitEnabled = true;
        switch (paramInt1) {
            case 16:
                if (paramInt2 == -1) {
                    amountEdit.setText("");
                    passwordEdit.setText("");
                    MainMenuPopup.getInstance().selectItem(0);
                    MainMenuPopup.getInstance().onPageReload();
                }
                break;
            default:
        }
        return false;
    }

    /**
     * With a cache, the lists are built, step moves to 1 and the fund-cash query goes out at once.
     * Without a cache, only the record query is sent.
     */
    @Override
    public final void startLoading() {
        if (SessionState.getQueryRecords() == null) {
            sendRequest();
            return;
        }
        loadBankFunds();
        step = 1;
        sendRequest();
    }

    /**
     * The flag is cleared before confirmTransfer runs, so further taps do nothing until validation
     * fails or an activity result restores it.
     */
    @Override
    public final void onClick(View paramView) {
        if (submitEnabled) {
            submitEnabled = false;
            confirmTransfer();
        }
    }
}
