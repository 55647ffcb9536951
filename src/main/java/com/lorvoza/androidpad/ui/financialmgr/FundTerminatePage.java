/*
 * Shows the account's fund plans, built by loadPlans from the rows AutoFundOptionPage leaves in
 * the session. Clicking a plan opens FundOperationConfirm with that plan's tacode and ofcode. When
 * the confirmation returns result 1, the plan is removed from the list and the main menu page
 * reloads. selectedIndex links the click to the later result, so it must still point at the same
 * row when the result arrives.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.FundNavAdapter;

import com.base.protocol.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基金定投终止
 */
public final class FundTerminatePage extends CommunicationView implements AdapterView.OnItemClickListener {
    private ListView terminateList;
    private FundNavAdapter terminateAdapter;
    /**
     * Each entry is a map with ofcode, ofname, tacode and nav, filled only by loadPlans.
     */
    private List terminateItems = new ArrayList();
    /**
     * Row of the last click, used by handleActivityResult to remove the terminated plan.
     */
    private int selectedIndex;

    public FundTerminatePage(Context context, PageIntent intent) {
        super(context, R.layout.auto_fund_terminate, intent);

        FrameLayout headerFrame = (FrameLayout)findView(R.id.HeaderFrame);

        this.terminateList = (ListView)findView(R.id.TerminateList);
        this.terminateAdapter = new FundNavAdapter(context, this.terminateItems);
        this.terminateList.setAdapter(this.terminateAdapter);
        this.terminateList.setOnItemClickListener(this);
        // A cache color hint of 0 keeps the list background transparent while scrolling.
        this.terminateList.setCacheColorHint(0);

        headerFrame.addView(StringUtils.createTitleView(context, intent.group, 32, 0.0F));
    }

    /**
     * The list is built from SessionState.sessionRecords in loadPlans, not from responses
     * here.
     */
    @Override
    protected final void onResponseData(ResponseData table, boolean isSuccessed) {
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 21:
            if (resultCode == 1) {
                this.terminateItems.remove(this.selectedIndex);
                this.terminateAdapter.notifyDataSetChanged();

                MainMenuPopup.getInstance().onPageReload();
            }
            break;
        }

        return false;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent;
        // Reads ofcode, ofname and tacode from the clicked entry; the name goes only to the
        // confirmation screen, not into the request.
        String ofcode = ((Map)this.terminateItems.get(position)).get("ofcode").toString();
        String ofname = ((Map)this.terminateItems.get(position)).get("ofname").toString();
        String tacode = ((Map)this.terminateItems.get(position)).get("tacode").toString();

        // Records and highlights the clicked row before opening the confirmation, so the result
        // can remove it.
        this.selectedIndex = position;
        this.terminateAdapter.setSelectedPosition(position);
        this.terminateAdapter.notifyDataSetChanged();

        String req = SessionState.buildRequestQuery(1803);
        req = req + "&tacode=" + tacode + "&ofcode=" + ofcode;
 
        intent = new Intent();
        intent.putExtra("act", 8);
        intent.putExtra(ColumnConfig.extrasKey, ofname);
        intent.putExtra("r", req);
        // Request code 21 is the value handleActivityResult checks.
        intent.setClass(this.context, FundOperationConfirm.class);

        ((BasicActivity) context).setPageListener(this);
 
        ((BasicActivity) context).startActivityForResult(intent, 21);
    }

    public final void loadPlans() {
        // Clears the list first, so repeated calls rebuild it instead of duplicating plans; each
        // row becomes one map.
        this.terminateItems.clear();
        // Needs sessionRecords to be set first, as AutoFundOptionPage.onResponseData does; if it is
        // null, rewind throws. Rewind because other readers move the shared cursor.
        ResponseData table = SessionState.sessionRecords;
        table.moveToFirst();
 
        while (!table.isAfterLast()) {
            Map item = new HashMap();
            item.put("ofcode", table.getString("ofcode"));
            item.put("ofname", table.getString("ofname"));
            item.put("tacode", table.getString("tacode"));
            // The click handler here does not read nav; it is stored for the adapter.
            item.put("nav", table.getString("nav"));
            this.terminateItems.add(item);
            table.next();
        }
 
        this.terminateAdapter.notifyDataSetChanged();
    }
}
