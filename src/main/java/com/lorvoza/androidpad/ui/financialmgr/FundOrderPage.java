/*
 * Fills a fund order form from the rows in SessionState.sessionRecords and sends it for
 * confirmation. refresh builds the fund dropdown from every row and shows row 0. onText2 and
 * onScrolled copy one row's fields into the inherited views and remember its code. onStart checks
 * the fund and amount, builds a 1802 request from the shown values and opens FundOperationConfirm
 * with request code 21. All of these read the static session records, so those records must be
 * loaded first.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.ScrollListener2;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class FundOrderPage extends FundOpenPanel implements
        ScrollListener2 {
    private LinearLayout extraLayout;
    /**
     * Code of the row last shown by onScrolled, which onStart sends as ofcode; it is null until a
     * row has been shown.
     */
    private String fundCode;
    /**
     * Dropdown labels rebuilt by refresh, one per row in row order, so a label's index is its row
     * index.
     */
    private List fundNames;

    public FundOrderPage(Context context, PageIntent intent) {
        super(context, intent);
        extraLayout = (LinearLayout) findView(R.id.LinearLayout05);

        // layout changes
        thirdDropDownText = (DropDownTextView) findView(R.id.DropDownText03);
        fundNames = new ArrayList();
        // The third dropdown takes the place of the hidden fund code field, and this page receives
        // its selections.
        thirdDropDownText.setSelectionListener(this);
        thirdDropDownText.setTextSize(titleTextSize);
        thirdDropDownText.setVisibility(View.VISIBLE);
        fundCodeText.setVisibility(View.GONE);
        extraLayout.setVisibility(View.GONE);
        selectedIndex = 7;
    }

    @Override
    protected final void onResponseData(ResponseData records, boolean unpaged) {
    }

    @Override
    public final void onText2(String text) {
        // Scans from the first row for an ofcode equal to text and shows the first match. If none
        // matches, i ends equal to the row count, the fields keep their previous values and the
        // dropdown gets that index.
        ResponseData records = SessionState.sessionRecords;
        records.moveToFirst();
        int i = 0;
        while (!records.isAfterLast()) {
            if (records.getString("ofcode").equals(text)) {
                onScrolled(i);
                break;
            }
            records.next();
            i++;
        }
        thirdDropDownText.setSelectedIndex(i);
    }

    @Override
    public final void onScrolled(int first) {
        ResponseData records = SessionState.sessionRecords;
        // refresh fields
        if (records != null && records.getRowCount() > first) {
            records.moveTo(first);
            fundCode = records.getString("ofcode");
            fundNameText.setText(records.getString("ofname"));
            netValueText.setText(records.getString("nav"));
            moneyText.setText(records.getString("orderamt"));
            startDateView.setText(startDate = records.getString("begindate"));
            endDateView.setText(endDate = records.getString("enddate"));

            String payMode = records.getString("actionmode");
            String sendDay = records.getString("sendday");
            // actionmode and sendday are 1-based in the data but the dropdowns are 0-based, so
            // actionmode "2" selects pay period index 1 and date option mode 1. A value that is
            // not an integer makes parseInt throw NumberFormatException.
            int selected = Integer.parseInt(payMode);
            payPeriodText.setSelectedIndex(selected - 1);
            setDateOptionMode(selected - 1);
            workingDatesText.setSelectedIndex(Integer.parseInt(sendDay) - 1);
        }
    }

    @Override
    public final void refresh() {
        // Labels read as name(code), so ofname Alpha with ofcode 000001 gives "Alpha(000001)". The
        // options are replaced only when at least one row exists, and onScrolled(0) then does
        // nothing when there are none.
        fundNames.clear();
        ResponseData records = SessionState.sessionRecords;
        if (records != null && records.getRowCount() > 0) {
            records.moveToFirst();
            while (!records.isAfterLast()) {
                fundNames.add(new StringBuilder(String.valueOf(records.getString("ofname")))
                        .append("(").append(records.getString("ofcode")).append(")")
                        .toString());
                records.next();
            }
            thirdDropDownText.setOptions(fundNames);
        }
        onScrolled(0);
    }

    @Override
    public final void onStart() {
        // An empty fund or an empty amount sets refreshing, shows a toast and sends nothing.
        if ("".equals(thirdDropDownText.getText().toString())) {
            refreshing = true;
            StringUtils.showToast(context, "请输入基金代码");
            return;
        }
        if ("".equals(moneyText.getText().toString())) {
            refreshing = true;
            StringUtils.showToast(context, "请输入定投金额");
            return;
        }

        // send request
        String request = SessionState.buildRequestQuery(1802);
        // sendday is turned back to 1-based by adding 1, mirroring the minus 1 in onScrolled.
        // actionmode is looked up in payModes at the selected index.
        request = new StringBuilder(String.valueOf(request)).append("&tacode=")
                .append(taCode).append("&ofcode=").append(fundCode)
                .append("&orderamt=").append(moneyText.getText().toString())
                .append("&begindate=").append(startDate).append("&enddate=")
                .append(endDate).append("&actionmode=")
                .append(payModes[payPeriodText.getSelectedIndex()])
                .append("&sendday=")
                .append(workingDatesText.getSelectedIndex() + 1).toString();

        // to popup
        Intent intent = new Intent();
        // The confirm screen gets the fund name under ColumnConfig.extrasKey, the pay period and
        // working date labels, the request under r and act 7. This page is registered as the page
        // listener before the launch.
        intent.putExtra(ColumnConfig.extrasKey, fundNameText.getText()
                .toString());
        intent.putExtra("actionmode", payPeriodText.getSelectedText());
        intent.putExtra("sendday", workingDatesText.getSelectedText());
        intent.putExtra("r", request);
        intent.putExtra("act", 7);
        intent.setClass(context, FundOperationConfirm.class);
        ((BasicActivity) context)
                .setPageListener(this);
        ((BasicActivity) context).startActivityForResult(
                intent, 21);
    }

}
