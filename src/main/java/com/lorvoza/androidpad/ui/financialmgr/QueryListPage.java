/*
 * Shows query results with an options drop-down that opens another trade page for the fund in the
 * selected row. Unlike OptionsListPage, it does not start loading in its constructor.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;

public final class QueryListPage extends QueryPanel implements AdapterView.OnItemClickListener {

    public QueryListPage(Context context, PageIntent pageInfo)
    {
        super(context, pageInfo);
        rightDropDown.setText("选项");
        rightDropDown.setVisibility(View.VISIBLE);
        rightDropDown.setItemsArray(R.array.jlc_querys);
        rightDropDown.getListView().setOnItemClickListener(this);
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        String s = "";
        rightDropDown.dismissPopup();
        if(records != null && records.getRowCount() > selectedRow)
        {
            records.moveTo(selectedRow);
            s = records.getString("ofcode");
        }
        // Entry 0 opens page 2 and entry 1 opens page 5, each with the selected row's fund code or
        // an empty string; any other entry, or a missing trade state, does nothing.
        if(position == 0)
        {
            if(SessionState.tradeState != null)
                SessionState.tradeState.showPageWithText(2, s);
        } else
        if(position == 1 && SessionState.tradeState != null)
            SessionState.tradeState.showPageWithText(5, s);
    }
}
