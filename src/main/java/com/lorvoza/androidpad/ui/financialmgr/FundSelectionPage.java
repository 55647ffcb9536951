/*
 * Lists query results and offers two actions on the selected row through the right dropdown.
 * Position 0 opens the trade page for that fund, and any other position opens its news. The
 * dropdown is given the xjzl_querys items and this page as its item listener while it starts
 * hidden.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.DropdownPopup;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;

public final class FundSelectionPage extends QueryPanel implements
        AdapterView.OnItemClickListener {
    public FundSelectionPage(Context context, PageIntent intent) {
        super(context, intent);

        // 不需要锁定界面
        ((ImageView) headerView.findViewById(R.id.UnLockBtn))
                .setVisibility(View.GONE);
        // update functions
        rightDropDown.setVisibility(View.GONE);
        rightDropDown.setText(context.getString(R.string.btn_choice));
        rightDropDown.setItemsArray(R.array.xjzl_querys);
        rightDropDown.getListView().setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position,
            long id) {
        rightDropDown.dismissPopup();
        String fundCode = "";
        // The selected row is read only when it lies inside the record set; otherwise fundCode
        // stays empty.
        if (records != null && records.getRowCount() > selectedRow) {
            records.moveTo(selectedRow);
            fundCode = records.getString("ofcode");
        }
        if (position == 0) {
            // The trade page is shown with 2 and the code even when the code is empty, as long as
            // a trade state exists.
            if (SessionState.tradeState != null) {
                SessionState.tradeState.showPageWithText(2, fundCode);// 申购
            }
        } else {//select news
            if(!fundCode.equals("")) {//only if fundCode exists 
                Intent newsIntent = new Intent();
                newsIntent.putExtra(BasicActivity.keyPrefix, fundCode);
                newsIntent.setClass(context, FundNewsActivity.class);
                context.startActivity(newsIntent);
            }
        }
        // The shared popup is dismissed after either branch.
        DropdownPopup.getInstance().dismiss();
    }
}
