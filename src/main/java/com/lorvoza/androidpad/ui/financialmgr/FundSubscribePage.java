/*
 * Page for a regular fund investment plan, built on FundOpenPanel. Typing a fund code queries its
 * name, net value, TA code and available amount, and onStart sends the plan terms to
 * FundOperationConfirm. handleResponse parses the reply into record sets, reports any error as
 * dialog 99, and hands the first set to onResponseData only when it has a row. The taCode stored
 * there goes into the plan request, so the query must succeed before onStart can build a usable
 * request.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

/**
 * 基金定投
 */
public final class FundSubscribePage extends FundOpenPanel {
    public FundSubscribePage(Context context, PageIntent intent) {
        super(context, intent);
        this.selectedIndex = 6;
        this.thirdDropDownText.setVisibility(View.GONE);
    }

    @Override
    public final Object getRequestData() {
        // The fund record cursor is shared session state and may already sit past its last row.
        // Rewind it so getString reads a real row.
        ResponseData table = SessionState.getFundRecords();
        if (table.isAfterLast()) {
            table.moveToFirst();
        }
        // The request carries the fund code from the text field and the fundid from the session
        // fund records, joined with the session's commonParams.
        String fundId = table.getString("fundid");
        fundId = "&fundid=" + fundId;
        fundId = "TC_MFUNCNO=100&TC_SFUNCNO=24&ofcode=" + this.fundCodeText.getText() + "&" + SessionState.commonParams + fundId;
        return fundId;
    }

    @Override
    protected final void onResponseData(ResponseData table, boolean isSuccessed) {
        this.fundNameText.setText(table.getString("ofname"));
        this.netValueText.setText(table.getString("nav"));
        this.avalFundText.setText(this.fundAvailable);
        this.taCode = table.getString("tacode");
    }

    @Override
    protected final void handleResponse(byte[] buffer, boolean verified) {
        // This branch returns, so the token buffer is not parsed as records below.
        if (verified) {
            SessionState.dialogMessage = ResponseParser.toText(buffer);
            ((BasicActivity)this.context).setDialogProvider(this);
            showErrorDialog(99);
            return;
        }

        ResponseData[] recordArray = ResponseData.parse(buffer);
        for (int i = 0; i < recordArray.length; i++) {
            // Stops at the first set that reports an error and shows its message, so no fields are
            // filled.
            if (recordArray[i].hasError()) {
                this.errorMessage = recordArray[i].getErrorMessage();
                SessionState.dialogMessage = recordArray[i].getErrorMessage();
                ((BasicActivity)this.context).setDialogProvider(this);
                showErrorDialog(99);
                return;
            }
        }

        // The second set supplies the available amount only when it has a row, and it is stored
        // before onResponseData copies it into avalFundText. An empty first set means the code
        // matched no fund, and refresh then clears the amount.
        if (!recordArray[0].isAfterLast()) {
            if (!recordArray[1].isAfterLast()) {
                this.fundAvailable = recordArray[1].getString("fundavl");
            }
            onResponseData(recordArray[0], verified);
        } else {
            this.errorMessage = "无此基金数据";
            SessionState.dialogMessage = this.errorMessage;
            ((BasicActivity)this.context).setDialogProvider(this);
            showErrorDialog(99);
            refresh();
        }
    }

    @Override
    public final void onText2(String sCode) {
        // A new code clears the amount entered for the previous one.
        this.fundCodeText.setText(sCode);
        this.moneyText.setText("");
    }

    @Override
    public final void refresh() {
        this.moneyText.setText("");
    }

    @Override
    public final void onStart() {
        Intent intent;
        // Checks the code first, then the amount. If either is missing, it sets refreshing and
        // shows a toast without opening the confirmation.
        if ("".equals(this.fundCodeText.getText().toString())) {
            this.refreshing = true;
            StringUtils.showToast(context, "请输入基金代码");
        } else {
            if ("".equals(this.moneyText.getText().toString())) {
                this.refreshing = true;
                StringUtils.showToast(context, "请输入定投金额");
                return;
            }

            String req = SessionState.buildRequestQuery(1801);
            // sendday is one-based, so working date index 0 is sent as 1. actionmode comes from
            // payModes at the pay period index.
            req = req + "&tacode=" + this.taCode + "&ofcode=" + this.fundCodeText.getText().toString() + "&orderamt=" + this.moneyText.getText().toString() 
                + "&begindate=" + this.startDate + "&enddate=" + this.endDate + "&actionmode=" + payModes[this.payPeriodText.getSelectedIndex()] + "&sendday=" + ( workingDatesText.getSelectedIndex() + 1 ); 

            intent = new Intent();
            // The confirmation screen receives the fund name and the selected period and day texts
            // along with the request, under act 6 and request code 21.
            intent.putExtra(ColumnConfig.extrasKey, fundNameText.getText().toString());
            intent.putExtra("actionmode", payPeriodText.getSelectedText());
            intent.putExtra("sendday", workingDatesText.getSelectedText());
            intent.putExtra("r", req);
            intent.putExtra("act", 6);

            intent.setClass(this.context, FundOperationConfirm.class);

            ((BasicActivity) context).setPageListener(this);

            ((BasicActivity) context).startActivityForResult(intent, 21);
        }
    }
}
