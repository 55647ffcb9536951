/*
 * Query panel that shows a stock-code search box and an all button and turns off colour coding.
 * Its request is built from the base query plus a fixed stkcode value, the shared common
 * parameters and the fund id from the session's fund records. The unmodified base query is saved
 * so the all button can restore it. Typing is handed to a watcher that swaps in the code the user
 * entered.
 */
package com.lorvoza.androidpad.component.info;

import android.content.Context;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;

public final class SearchPanel extends QueryPanel
{

    ResponseData account;
    String originalUrl;

    public SearchPanel(Context context, PageIntent pageintent)
    {
        super(context, pageintent);
        disableColorCoding();
        account = SessionState.getFundRecords();
        searchFrame.setVisibility(0);
        searchInput.setVisibility(0);
        allBtn.setVisibility(0);
        searchInput.setHint(R.string.input_stock_code);
        allBtn.setOnClickListener(new SearchClearListener(this));
        originalUrl = requestQuery;
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(requestQuery));
        stringbuilder.append("&stkcode=123456&");
        stringbuilder.append(SessionState.commonParams);
        stringbuilder.append("&fundid=");
        stringbuilder.append(account.getString("fundid"));
        requestQuery = stringbuilder.toString();
        searchInput.setTextSize(18F / SessionState.fontScale);
        searchInput.setImeOptions(0x10000000);
        searchInput.addTextChangedListener(new SearchTextWatcher(this, context));
    }
}
