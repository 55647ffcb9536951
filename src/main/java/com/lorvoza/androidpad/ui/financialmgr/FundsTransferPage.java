/*
 * Runs a transfer between two fund accounts in one currency. Instead of calling
 * disableAutoRequest, the constructor sets requestQuery to the account-record query. Every
 * response is cached in SessionState, and loadFundAccounts filters it by the selected currency
 * into matching out-account and in-account lists. Confirming runs submitTransfer, which validates
 * the input, builds the transfer request and opens TransferConfirm with request code 16.
 * handleActivityResult restores submitEnabled and, on success, clears the amount and reloads the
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
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.base.protocol.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FundsTransferPage extends CommunicationView implements View.OnClickListener, InputCallback {

    private TextView balanceView;
    private DropDownTextView outAccountDropDown;
    private DropDownTextView inAccountDropDown;
    private CustEditText amountEdit;
    private DropDownTextView currencyDropDown;
    private TextView headerText;
    private Button confirmButton;
    /**
     * Both lists receive the same map objects from the same rows, so the out and in dropdowns
     * offer identical accounts. Each map holds "tag" (the display label) and "val" (the fund id).
     */
    private ArrayList outBankItems = new ArrayList();
    private ArrayList inBankItems = new ArrayList();
    private List inLabels = new ArrayList();
    private List outLabels = new ArrayList();
    /**
     * These codes are indexed by the currency dropdown's position, so their order must match
     * R.array.currency.
     */
    private String[] currencyValues;
    private boolean submitEnabled = true;

    public FundsTransferPage(Context paramContext, PageIntent paramPageIntent) {
        super(paramContext, R.layout.funds_transfer, paramPageIntent);
        setSecure(true);
        requestQuery = SessionState.buildRequestQuery(83);
        currencyValues = paramContext.getResources().getStringArray(R.array.currency_val);
        balanceView = ((TextView) getContentView().findViewById(R.id.editText1));
        amountEdit = ((CustEditText) getContentView().findViewById(R.id.editText2));
        headerText = ((TextView) getContentView().findViewById(R.id.HeaderText));
        confirmButton = ((Button) getContentView().findViewById(R.id.ConfirmBtn));
        confirmButton.setOnClickListener(this);
        amountEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        amountEdit.setAnchorView(rootView);
        InputPopup.getInstance().setCallback(this);
        currencyDropDown = ((DropDownTextView) findView(R.id.DropDownText01));
        outAccountDropDown = ((DropDownTextView) findView(R.id.DropDownText02));
        inAccountDropDown = ((DropDownTextView) findView(R.id.DropDownText03));
        applyTextSizes();
        startLoading();
    }

    private void applyTextSizes() {
        for (int i = 0; ; i++) {
            if (i >= 5) {
                balanceView.setTextSize(titleTextSize);
                amountEdit.setTextSize(titleTextSize);
                currencyDropDown.setTextSize(titleTextSize);
                inAccountDropDown.setTextSize(titleTextSize);
                outAccountDropDown.setTextSize(titleTextSize);
                headerText.setTextSize(24.0F / SessionState.fontScale);
                confirmButton.setTextSize(22.0F / SessionState.fontScale);
                return;
            }
            TextView localTextView2 = (TextView) findView(ColumnConfig.textViewIds[i]);
            localTextView2.setTextSize(titleTextSize);
        }
    }

    /**
     * Returns without changes when nothing is cached. Otherwise it scans every row, collects the
     * rows in the selected currency, and puts the first fund id flagged bzzhbz "0" in balanceView,
     * which stays blank if no row has that flag. It then blanks both account dropdowns, refreshes
     * the currency options while keeping the index, and attaches a new
     * FundsTransferRefreshListener.
     */
    final void loadFundAccounts() {
        ResponseData localObject = SessionState.getQueryRecords();
        if (localObject == null) {
            return;
        }
        String str2 = currencyValues[currencyDropDown.getSelectedIndex()];
        localObject.moveTo(0);
        String str1 = "";
        outBankItems.clear();
        inBankItems.clear();
        outLabels.clear();
        inLabels.clear();
        while (true) {
            boolean isEnd = localObject.isAfterLast();
            if (isEnd) break;
            // the first account flagged "bzzhbz" = "0" is shown as the main fund account
            if ((str1.equals("")) && (localObject.getString("bzzhbz").equals("0"))) {
                str1 = localObject.getString("fundid");
            }
            String bankName = localObject.getString("moneytype");
            if (bankName.equals(str2)) {
                bankName = localObject.getString("fundid");
                String bankCode = localObject.getString("bankname");
                // For example, fundid 123 with bankname B gives the label "123(B)", with the fund
                // id first.
                bankCode = bankName + "(" + bankCode + ")";
                HashMap hashMap = new HashMap();
                hashMap.put("tag", bankCode);
                hashMap.put("val", bankName);
                outBankItems.add(hashMap);
                inBankItems.add(hashMap);
                inLabels.add(bankCode);
                outLabels.add(bankCode);
            }
            localObject.next();
        }
        balanceView.setText(str1);
        boolean enable = outBankItems.size() > 0;
        outAccountDropDown.setEnabled(enable);
        enable = inBankItems.size() > 0;
        inAccountDropDown.setEnabled(enable);
        inAccountDropDown.setText("");
        outAccountDropDown.setText("");
        // The index is captured before setOptions replaces the currency options and is restored
        // after.
        int curCurrencyIndex = currencyDropDown.getSelectedIndex();
        String[] currencyNames = this.context.getResources().getStringArray(R.array.currency);
        outAccountDropDown.setOptions(outLabels);
        inAccountDropDown.setOptions(inLabels);
        currencyDropDown.setOptions(StringUtils.toList(currencyNames));
        currencyDropDown.setSelectedIndex(curCurrencyIndex);
        currencyDropDown.setSelectionListener(new FundsTransferRefreshListener(this));
    }

    /**
     * Takes the fund ids and labels at each dropdown's index. It requires both ids and the amount
     * to be non-empty and the amount to pass StringUtils.isNumeric; on failure it shows a toast
     * and re-enables submission. The request is SessionState.buildRequestQuery(84) plus both fund
     * ids, the currency code and the amount as typed.
     */
    private void submitTransfer() {
        String name = "";
        String outFundId = "";
        if (outBankItems.size() > 0) {
            outFundId = (String) ((HashMap) outBankItems.get(outAccountDropDown.getSelectedIndex())).get("val");
            name = (String) ((HashMap) outBankItems.get(outAccountDropDown.getSelectedIndex())).get("tag");
        }

        String inFundId = "";
        String inName = "";
        if (inBankItems.size() > 0) {
            inFundId = (String) ((HashMap) inBankItems.get(inAccountDropDown.getSelectedIndex())).get("val");
            inName = (String) ((HashMap) inBankItems.get(inAccountDropDown.getSelectedIndex())).get("tag");
        }

        String amountText = amountEdit.getText().toString();
        if ((outFundId.equals("")) || (inFundId.equals("")) || (amountText.equals("")) || (!StringUtils.isNumeric(amountText))) {
            Toast.makeText(context, R.string.wrong_trade_data, Toast.LENGTH_SHORT).show();
            submitEnabled = true;
            return;
        }

        String request = SessionState.buildRequestQuery(84) + "&outfundid=" + outFundId + "&infundid=" + inFundId + "&moneytype=" + currencyValues[currencyDropDown.getSelectedIndex()] + "&amount=" + amountText;
        Intent intent = new Intent();
        intent.putExtra("r", request);
        intent.putExtra("w", "转帐确认");
        intent.setClass(context, TransferConfirm.class);
        intent.putExtra("content", "转帐类型: 资金帐户转帐\n" + "货币类型: " + currencyDropDown.getSelectedText() + "\n" + "转出帐号: " + name + "\n" + "转入帐号: " + inName + "\n" + "转帐金额: " + amountText + "元");
        if (context instanceof BasicActivity) {
            ((BasicActivity) context).setPageListener(this);
        }
        ((MainFrame) context).startActivityForResult(intent, 16);
    }

    /**
     * No step is kept: every response is taken as the account records, replaces the cache and
     * rebuilds the lists.
     */
    @Override
    protected final void onResponseData(ResponseData paramResponseData, boolean paramBoolean) {
        SessionState.setQueryRecords(paramResponseData);
        loadFundAccounts();
    }

    @Override
    public final void onConfirm() {
        // The keypad's confirm is the button's click, ignored while a submission is pending.
        onClick(null);
    }

    @Override
    public final void refresh() {
        amountEdit.setText("");
    }

    /**
     * Any request code re-enables submission. For code 16 with Activity.RESULT_OK (-1), the amount
     * is cleared and the main menu reloads page 0. It always returns false.
     */
    @Override
    public final boolean handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        submitEnabled = true;
        switch (paramInt1) {
            case 16:
                if (paramInt2 == -1) {
                    amountEdit.setText("");
                    MainMenuPopup.getInstance().selectItem(0);
                    MainMenuPopup.getInstance().onPageReload();
                }
                break;
            default:
        }
        return false;
    }

    /**
     * The flag is cleared before submitTransfer, so repeated taps do nothing until validation
     * fails or an activity result arrives.
     */
    @Override
    public final void onClick(View paramView) {
        if (submitEnabled) {
            submitEnabled = false;
            submitTransfer();
        }
    }
}
