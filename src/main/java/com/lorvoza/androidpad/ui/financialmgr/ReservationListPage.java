/*
 * Lists reservations from the inherited query and offers to withdraw the tapped one. A tap builds
 * an 823 request from that row plus the tacode in requestQuery, then opens XJZLCommonConfirm with
 * request code 0. A result code of 1 reloads the list.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;

public final class ReservationListPage extends QueryPanel implements
        AdapterView.OnItemClickListener {
    public ReservationListPage(Context context, PageIntent intent) {
        super(context, intent);

        pager.setBackgroundColor(-16777216);
        pager.setOnItemClickListener(this);
        startLoading();
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode,
            Intent data) {
        boolean res = false;
        // Only result code 1 reloads the list and reports the result as handled by returning true.
        if (resultCode == 1) {
            startLoading();
            res = true;
        }
        return res;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        setDateOptionMode(position);
        if (records != null) {
            // Rows sit one behind the tapped position, so position 1 reads row 0. The isAfterLast
            // check skips positions past the last row.
            records.moveTo(position - 1);
            if (!records.isAfterLast()) {
                String ofcode = records.getString("ofcode");

                String msg = "  产品名称：示例理财产品";
                msg = msg + "\n      产品代码：" + ofcode;
                msg = msg + "\n      申请金额：" + records.getString("orderamt");

                String request = SessionState.buildRequestQuery(823);
                request += ("&tacode=" + ResponseParser.getParam(requestQuery,
                        "tacode"));
                request += "&ofcode=" + ofcode;
                request += ("&reservedate=" + records.getString("reservedate"));
                // The request carries the row's reservedate and reservesno next to the fixed
                // appflag 0.
                request += ("&reservesno=" + records.getString("reservesno"));

                request += "&appflag=0";

                Intent intent = new Intent();
                intent.putExtra("show_text", msg);
                intent.putExtra("r", request);
                intent.putExtra("w", "预约取款撤单");
                intent.setClass(context, XJZLCommonConfirm.class);
                // The page listener is set only when the context is a BasicActivity, but the
                // launch casts the context to Activity in every case.
                if (context instanceof BasicActivity)
                    ((BasicActivity) context)
                            .setPageListener(this);
                ((Activity) context).startActivityForResult(
                        intent, 0);
            }
        }
    }
}
