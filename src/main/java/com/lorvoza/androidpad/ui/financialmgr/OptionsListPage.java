/*
 * Shows query results with a choice drop-down. Picking an entry passes its position and the
 * selected row's fund code to the shared trade state, which opens the matching page. Loading
 * starts from the constructor.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;

public final class OptionsListPage extends QueryPanel implements AdapterView.OnItemClickListener {

    public OptionsListPage(Context context, PageIntent pageInfo)
    {
        super(context, pageInfo);
        rightDropDown.setVisibility(View.VISIBLE);
        rightDropDown.setText(context.getString(R.string.btn_choice));
        rightDropDown.setItemsArray(R.array.jlc_options);
        rightDropDown.getListView().setOnItemClickListener(this);
        startLoading();
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        String sCode = "";
        rightDropDown.dismissPopup();
        // If no row in range is selected, an empty code is passed instead.
        if(records != null && records.getRowCount() > selectedRow)
        {
            records.moveTo(selectedRow);
            sCode = records.getString("ofcode");
        }
        // Nothing happens when the shared trade state has not been set.
        if(SessionState.tradeState != null)
            SessionState.tradeState.showPageWithText(position, sCode);
    }
}
