/*
 * Shows the server's reminder text for an opening process and a confirm button that launches
 * JTLEContractContent for request 24. sendRequest enqueues the status query with tag 1;
 * onNetworkResponse reports failures and errors as error page params or posts the parsed record
 * sets to responseHandler. handleMessageResult shows the reminder and shows the button only while
 * open_status is "0". handleActivityResult then swaps the text and button by the contract screen's
 * result, and remindText is kept so the reminder can be restored.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;

public final class OpenProcessView extends CommunicationView
{

    public OpenProcessView(Context context1, PageIntent pageintent)
    {
        super(context1, R.layout.open_process_view, pageintent);
        active = true;
        TextView textview = (TextView)findView(R.id.HeaderText);
        textview.setText(pageintent.group);
        textview.setTextSize(24F / SessionState.fontScale);
        infoText = (TextView)findView(R.id.infoText);
        infoText.setTextSize(22F / SessionState.fontScale);
        confirmButton = (Button)findView(R.id.confirmButton);
        confirmButton.setBackgroundResource(R.drawable.blue_btn);
        confirmButton.setOnClickListener(new OpenProcessClickListener(this));
    }

    // Opens the electronic contract signing screen.
    final void openContract()
    {
        Intent intent = new Intent();
        intent.putExtra("w", "\u7535\u5B50\u5408\u540C\u7B7E\u7F72");
        intent.setClass(context, JTLEContractContent.class);
        ((BasicActivity)context).setPageListener(this);
        ((BasicActivity)context).startActivityForResult(intent, 24);
    }

    @Override
    protected final void handleMessageResult(int i, Object obj)
    {
        // The reply is the ResponseData array posted by onNetworkResponse; only tag 1, the one
        // sendRequest uses, is handled.
        ResponseData aresponsedata[] = (ResponseData[])obj;
        if(aresponsedata != null && i == 1)
        {
            aresponsedata[0].moveTo(0);
            remindText = aresponsedata[0].getString("remind");
            // open_status "0" makes the button VISIBLE; any other value makes it GONE, so it takes
            // no space in the layout.
            if(aresponsedata[0].getString("open_status").equals("0"))
                confirmButton.setVisibility(0);
            else
                confirmButton.setVisibility(8);
            infoText.setText(remindText);
        }
    }

    @Override
    protected final void onResponseData(ResponseData responsedata, boolean flag)
    {
    }

    @Override
    public final void onNetworkResponse(byte abyte0[], boolean flag, int i)
    {
        // Message 2 goes to uiHandler before the flag is checked, so it is sent for failures and
        // successes alike.
        uiHandler.sendEmptyMessage(2);
        if(flag)
        {
            PageParams pageparams = new PageParams();
            pageparams.reset();
            pageparams.setTotal(0);
            pageparams.setIndex(0);
            pageparams.setPage(R.string.error);
            pageparams.setKeyword(ResponseParser.toText(abyte0));
            pageparams.setEnabled(false);
            ((BasicActivity)context).sendPageParams(pageparams);
        } else
        {
            // Only the first parsed record set is checked for an error; on success the whole array
            // is posted.
            ResponseData aresponsedata[] = ResponseData.parse(abyte0);
            if(aresponsedata[0].hasError())
            {
                PageParams pageparams1 = new PageParams();
                pageparams1.reset();
                pageparams1.setTotal(0);
                pageparams1.setIndex(0);
                pageparams1.setPage(R.string.error);
                pageparams1.setKeyword(aresponsedata[0].getErrorMessage());
                pageparams1.setEnabled(false);
                ((BasicActivity)context).sendPageParams(pageparams1);
            } else
            {
                Message message = new Message();
                // what is the tag plus 100, so the tag 1 request arrives as 101.
                message.what = i + 100;
                message.obj = aresponsedata;
                responseHandler.sendMessage(message);
            }
        }
    }

    @Override
    public final boolean handleActivityResult(int i, int j, Intent intent)
    {
        // Any request code is accepted: result 1 swaps in the jtl_notice text and hides the
        // button, and any other result restores the saved reminder and shows the button.
        if(j == 1)
        {
            infoText.setText(context.getString(R.string.jtl_notice));
            confirmButton.setVisibility(8);
        } else
        {
            infoText.setText(remindText);
            confirmButton.setVisibility(0);
        }
        return false;
    }

    @Override
    public final void sendRequest()
    {
        // The fund cursor is rewound when past its end so custid comes from the first fund record.
        ResponseData responsedata = SessionState.getFundRecords();
        if(responsedata.isAfterLast())
            responsedata.moveToFirst();
        String s = SessionState.buildMyFundQuery(21);
        ResponseData responsedata1 = SessionState.getCurrentStock();
        responsedata1.moveToFirst();
        // Scans the current stock records from the start for the first with market "1" and appends
        // only its secuid; if none matches, no secuid parameter is sent.
        do
        {
            if(responsedata1.isAfterLast())
                break;
            if(responsedata1.getString("market").equals("1"))
            {
                s = (new StringBuilder(String.valueOf(s))).append("&secuid=").append(responsedata1.getString("secuid")).toString();
                break;
            }
            responsedata1.next();
        } while(true);
        // custid is added last, after the optional secuid.
        String query = (new StringBuilder(String.valueOf(s))).append("&custid=").toString();
        query = (new StringBuilder(String.valueOf(query))).append(responsedata.getString("custid")).toString();
        SessionState.newDataAccess().enqueueRequest(query, (byte)36, this, 1, true, true);
    }

    private TextView infoText;
    private Button confirmButton;
    private String remindText;
}
