/*
 * Submit button on the contract screen that sends a request built from query 9015 only while the
 * screen's pending flag is set. clearPending is called before the query is built, so further taps
 * do nothing. The query carries the secuid of the first current-stock record with market "1", the
 * first fund record's custid and fixed oper_kind, stkbd and buzitype values. It goes out with tag
 * 4 and the contract screen as receiver, and then message 5 is sent to the screen's handler.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.data.SessionState;

final class SubmitClickListener implements android.view.View.OnClickListener
{

    SubmitClickListener(JTLEContractContent content)
    {
        contract = content;
    }

    @Override
    public final void onClick(View view)
    {
        if(contract.pending)
        {
            JTLEContractContent.clearPending(contract);
            String s = SessionState.buildRequestQuery(9015);
            ResponseData responsedata = SessionState.getCurrentStock();
            responsedata.moveToFirst();
            // If no record has market "1", the query goes out without a secuid parameter.
            do
            {
                if(responsedata.isAfterLast())
                    break;
                if(responsedata.getString("market").equals("1"))
                {
                    s = (new StringBuilder(String.valueOf(s))).append("&secuid=").append(responsedata.getString("secuid")).toString();
                    break;
                }
                responsedata.next();
            } while(true);
            responsedata = SessionState.getFundRecords();
            if(responsedata.isAfterLast())
                responsedata.moveToFirst();
            s = (new StringBuilder(String.valueOf(s))).append("&custid=").toString();
            s = (new StringBuilder(String.valueOf(s))).append(responsedata.getString("custid")).toString();
            s = (new StringBuilder(String.valueOf(s))).append("&oper_kind=0").toString();
            s = (new StringBuilder(String.valueOf(s))).append("&stkbd=10").toString();
            s = (new StringBuilder(String.valueOf(s))).append("&buzitype=J").toString();
            SessionState.newDataAccess().enqueueRequest(s, (byte)36, contract, 4, false, false);
            // Message 5 is posted right after enqueueing, without waiting for the reply.
            contract.handler.sendEmptyMessage(5);
        }
    }

    final JTLEContractContent contract;
}
