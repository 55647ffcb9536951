/*
 * Shows a query panel of the account's fund rows with a choice drop-down. Picking entry 0 or 1
 * passes the selected row's ofcode to the shared trade state as page 1 or 2. Each response is also
 * stored in the session so other pages can read it.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;

public final class AutoFundOptionPage extends QueryPanel implements AdapterView.OnItemClickListener {
    public AutoFundOptionPage(Context context, PageIntent intent) {
        super(context, intent);

        rightDropDown.setVisibility(View.VISIBLE);
        rightDropDown.setText(context.getString(R.string.btn_choice));
        rightDropDown.setItemsArray(R.array.auto_fund_opt);
        rightDropDown.getListView().setOnItemClickListener(this);

        startLoading();
    }

    @Override
    protected final void onResponseData(ResponseData table, boolean isSuccessed) {
        super.onResponseData(table, isSuccessed);
        // Kept in the session so FundTerminatePage.loadPlans can list the same rows.
        SessionState.sessionRecords = table;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        String ofcode;
        rightDropDown.selectItem(position);
        rightDropDown.dismissPopup();

        ofcode = "";
        // Falls back to an empty code when no rows are loaded or selectedRow is past the end, for
        // example selectedRow 3 with only 3 rows.
        if ((null != this.records) && (this.records.getRowCount() > this.selectedRow)) {
            this.records.moveTo(this.selectedRow);
            ofcode = this.records.getString("ofcode");
        }

        // Only the first two entries do anything; other positions, or a null trade state, just
        // close the popup.
        if ((position == 0) && (null != SessionState.tradeState)) {
            SessionState.tradeState.showPageWithText(1, ofcode);
        } else if ((position == 1) && (null != SessionState.tradeState)) {
            SessionState.tradeState.showPageWithText(2, ofcode);
        }
    }
}
