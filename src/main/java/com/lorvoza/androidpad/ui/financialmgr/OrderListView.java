/*
 * List panel whose row taps open a confirm screen for the matching record. onItemClick moves the
 * records cursor to the tapped row, builds a request query from that row's stock and match fields,
 * and starts JTLConfirm with it. When that screen returns result 1, handleActivityResult reloads
 * the list and selects main menu item 0.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.base.protocol.ResponseParser;
import com.common.crypto.ParamEncoder;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;

public final class OrderListView extends QueryPanel
    implements android.widget.AdapterView.OnItemClickListener
{

    public OrderListView(Context context1, PageIntent pageintent)
    {
        super(context1, pageintent);
        pager.setOnItemClickListener(this);
    }

    @Override
    public final boolean handleActivityResult(int i, int j, Intent intent)
    {
        // Only the result code is checked, not the request code; true is returned only for result
        // 1, after the reload starts.
        if(j == 1)
        {
            startLoading();
            MainMenuPopup.getInstance().selectItem(0);
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        setDateOptionMode(i);
        // Nothing is opened when no records are loaded.
        if(records != null)
        {
            // Row positions are offset by one, so tapping position 3 reads record 2; if the cursor
            // ends past the data, nothing is opened.
            records.moveTo(i - 1);
            if(!records.isAfterLast())
            {
                String secuid = SessionState.findSecuId(records.getString("market"));
                String s = SessionState.buildRequestQuery(58);
                s = (new StringBuilder(String.valueOf(s))).append("&stkcode=").append(records.getString("stkcode")).toString();
                // Only stkname is encoded; every other field is sent as read.
                s = (new StringBuilder(String.valueOf(s))).append("&stkname=").append(ParamEncoder.encode(ResponseParser.toBytes(records.getString("stkname")))).toString();
                s = (new StringBuilder(String.valueOf(s))).append("&market=").append(records.getString("market")).toString();
                s = (new StringBuilder(String.valueOf(s))).append("&secuid=").append(secuid).toString();
                // orderqty is filled from the record's matchqty field.
                s = (new StringBuilder(String.valueOf(s))).append("&orderqty=").append(records.getString("matchqty")).toString();
                s = (new StringBuilder(String.valueOf(s))).append("&matchdate=").append(records.getString("matchdate")).toString();
                s = (new StringBuilder(String.valueOf(s))).append("&matchcode=").append(records.getString("matchcode")).toString();
                Intent intent = new Intent();
                intent.putExtra("r", s);
                intent.putExtra("w", "\u4EA4\u6613\u786E\u5B9A");
                // The query travels in extra "r" with "t" set to 2, and request code 0 is used,
                // which handleActivityResult does not look at.
                intent.putExtra("t", 2);
                intent.setClass(context, JTLConfirm.class);
                if(context instanceof BasicActivity)
                    ((BasicActivity)context).setPageListener(this);
                ((Activity)context).startActivityForResult(intent, 0);
            }
        }
    }
}
