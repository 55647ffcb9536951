/*
 * Shows and toggles an automatic-repay setting. Checking or unchecking the box calls submitAutoPay
 * through AutoPayCheckListener, which enqueues a request carrying repayflag with this view as the
 * receiver. onNetworkResponse turns transport failures and server errors into error page params
 * and posts good replies to responseHandler as what = tag + 100. handleMessageResult then sets the
 * confirm label, from the server's repayflag for tag 0 or from the checkbox for tag 1, where it
 * also shows the server's msgok text.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

public final class MarginAutoPayView extends CommunicationView
{

    public MarginAutoPayView(Context context1, PageIntent pageintent)
    {
        super(context1, R.layout.margin_autopay, pageintent);
        autoPayCheckBox = (CheckBox)findView(R.id.CheckBox);
        confirmText = (TextView)findView(R.id.TextView02);
        headerText = (TextView)findView(R.id.HeaderText);
        headerText.setText(pageintent.group);
        headerText.setTextSize(24F / SessionState.fontScale);
        autoPayCheckBox.setOnCheckedChangeListener(new AutoPayCheckListener(this));
        // Indices 0 to 2 of ColumnConfig.textViewIds must resolve to views in this layout.
        for(int i = 0; i < 3; i++)
        {
            TextView textview = (TextView)findView(ColumnConfig.textViewIds[i]);
            textview.setTextSize(titleTextSize);
        }

    }

    /**
     * True shows the btn_open string and false the btn_close string; only the label text changes,
     * never the checkbox.
     */
    private void updateButtonText(boolean flag)
    {
        if(flag)
            confirmText.setText(context.getString(R.string.btn_open));
        else
            confirmText.setText(context.getString(R.string.btn_close));
    }

    @Override
    protected final void handleMessageResult(int i, Object obj)
    {
        // The reply is a single ResponseData, matching what onNetworkResponse wraps, not an array.
        ResponseData responsedata = (ResponseData)obj;
        // The cursor is moved to the first row only when rows exist, so an empty reply is read at
        // its current position.
        if(responsedata.getRowCount() > 0)
            responsedata.moveTo(0);
        // Tag 0 reflects the server's setting: repayflag "1" gives the open label, any other value
        // the close label.
        if(i == 0)
            updateButtonText(responsedata.getString("repayflag").equals("1"));
        else
        if(i == 1)
        {
            // Tag 1 follows a submit, so the label follows the checkbox state that was sent, and
            // the server's msgok text is shown through the same page params used for errors.
            updateButtonText(autoPayCheckBox.isChecked());
            String message = responsedata.getString("msgok");
            PageParams pageparams = new PageParams();
            pageparams.reset();
            pageparams.setTotal(0);
            pageparams.setIndex(0);
            pageparams.setPage(R.string.error);
            pageparams.setKeyword(message);
            pageparams.setEnabled(false);
            ((BasicActivity)context).sendPageParams(pageparams);
        }
    }

    @Override
    protected final void onResponseData(ResponseData responsedata, boolean flag)
    {
    }

    @Override
    public final synchronized void onNetworkResponse(byte abyte0[], boolean flag, int i)
    {
        // When flag is set, the bytes are shown as text on an error page instead of being parsed.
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
            ResponseData responsedata = new ResponseData(abyte0);
            if(responsedata.hasError())
            {
                PageParams pageparams1 = new PageParams();
                pageparams1.reset();
                pageparams1.setTotal(0);
                pageparams1.setIndex(0);
                pageparams1.setPage(R.string.error);
                pageparams1.setKeyword(responsedata.getErrorMessage());
                pageparams1.setEnabled(false);
                ((BasicActivity)context).sendPageParams(pageparams1);
            } else
            {
                Message message = new Message();
                // The request tag i is posted as what = i + 100, e.g. the tag 1 from submitAutoPay
                // arrives as 101.
                message.what = i + 100;
                message.obj = responsedata;
                responseHandler.sendMessage(message);
            }
        }
    }

    public final void submitAutoPay()
    {
        String s = SessionState.buildRequestQuery(87);
        // The checkbox state is sent as a digit: checked gives "&repayflag=1", unchecked
        // "&repayflag=0".
        s = (new StringBuilder(String.valueOf(s))).append("&repayflag=").append(autoPayCheckBox.isChecked() ? 1 : 0).toString();
        SessionState.newDataAccess().enqueueRequest(s, (byte)36, this, 1, false, false);
    }

    private CheckBox autoPayCheckBox;
    private TextView confirmText;
    private TextView headerText;
}
