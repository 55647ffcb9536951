/*
 * Repay form that loads the repay and mayrepay amounts, lets the user type or auto-fill an amount,
 * and sends it to a confirm screen. The constructor wires AutoFillClickListener and
 * ConfirmClickListener2, sizes the views and starts loading; getRequestData builds the load query
 * and onResponseData fills the two amount views. validateAndConfirm checks the input and starts
 * MarginTradeConfirm for request 18, and handleActivityResult reopens submission and reloads after
 * result 1. canSubmit is shared with ConfirmClickListener2 as a one-submission-at-a-time guard.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

public final class MarginRepayView extends CommunicationView
    implements InputCallback
{

    public MarginRepayView(Context context1, PageIntent pageintent)
    {
        super(context1, R.layout.cashtorepay, pageintent);
        canSubmit = true;
        setSecure(true);
        active = true;
        currencyView = (TextView)findView(R.id.TextView02);
        mayRepayView = (TextView)findView(R.id.TextView04);
        repayView = (TextView)findView(R.id.TextView07);
        payoffInput = (CustEditText)findView(R.id.EditText04);
        headerText = (TextView)findView(R.id.HeaderText);
        // 0x10000000 is EditorInfo.IME_FLAG_NO_EXTRACT_UI, so the amount field is edited in place
        // rather than in a full-screen keyboard editor.
        payoffInput.setImeOptions(0x10000000);
        payoffInput.setAnchorView(rootView);
        autoFillButton = (Button)findView(R.id.Button01);
        autoFillButton.setOnClickListener(new AutoFillClickListener(this));
        confirmButton = (Button)findView(R.id.ConfirmBtn);
        confirmButton.setOnClickListener(new ConfirmClickListener2(this));
        // Indices 0 to 6 of ColumnConfig.textViewIds must resolve to views in this layout.
        for(int i = 0; i < 7; i++)
        {
            TextView textview = (TextView)findView(ColumnConfig.textViewIds[i]);
            textview.setTextSize(titleTextSize);
        }

        mayRepayView.setTextSize(titleTextSize);
        headerText.setTextSize(24F / SessionState.fontScale);
        confirmButton.setTextSize(22F / SessionState.fontScale);
        autoFillButton.setTextSize(titleTextSize);
        // Loading starts only after every view is found and sized, since onResponseData writes to
        // them.
        startLoading();
    }

    final void validateAndConfirm()
    {
        // Input must be non-empty and pass SessionState.isDecimal; otherwise a short toast appears
        // and canSubmit is set back to true so the button works again.
        if(payoffInput.getText().length() != 0 && SessionState.isDecimal(payoffInput.getText().toString()))
        {
            Intent intent = new Intent();
            ResponseData responsedata = SessionState.getFundRecords();
            if(responsedata.isAfterLast())
                responsedata.moveToFirst();
            // The fund cursor is rewound first. moneytype and creditid are read from the requestQuery
            // parameters, and payoffasset is the raw input text.
            intent.putExtra("requrl", (new StringBuilder("tc_mfuncno=500&tc_sfuncno=76")).append("&fundid=").append(responsedata.getString("fundid")).append("&moneytype=").append(ResponseParser.getParam(requestQuery, "moneytype")).append("&creditid=").append(ResponseParser.getParam(requestQuery, "creditid")).append("&payoffasset=").append(payoffInput.getText().toString()).toString());
            intent.putExtra("operate", headerText.getText().toString());
            intent.putExtra("currency", currencyView.getText().toString());
            intent.putExtra("payment", payoffInput.getText().toString());
            intent.putExtra("type", "1");
            // The result comes back for request code 18, which handleActivityResult checks before
            // clearing and reloading.
            intent.setClass(context, MarginTradeConfirm.class);
            if(context instanceof BasicActivity)
                ((BasicActivity)context).setPageListener(this);
            ((MainFrame)context).startActivityForResult(intent, 18);
        } else
        {
            Toast.makeText(context, R.string.wrong_trade_data, 0).show();
            canSubmit = true;
        }
    }

    @Override
    public final Object getRequestData()
    {
        // The shared fund cursor is rewound when past its end so fundid is read from the first
        // record.
        ResponseData responsedata = SessionState.getFundRecords();
        if(responsedata.isAfterLast())
            responsedata.moveToFirst();
        // Only the part of requestQuery past "opt?" is kept, then the session's common parameters
        // and the fund id are appended.
        return (new StringBuilder(String.valueOf(StringUtils.substringAfter(requestQuery, "opt?")))).append("&").append(SessionState.commonParams).append("&fundid=").append(responsedata.getString("fundid")).toString();
    }

    @Override
    protected final void onResponseData(ResponseData responsedata, boolean flag)
    {
        // An empty reply leaves the previous repay and mayrepay values in place, so the views show
        // the last amounts again (null before any data has arrived).
        if(!responsedata.isAfterLast())
        {
            repayAmount = responsedata.getString("repay");
            mayRepayAmount = responsedata.getString("mayrepay");
        }
        mayRepayView.setText(mayRepayAmount);
        repayView.setText(repayAmount);
        // Focus moves to the payoff field after each load so the user can type the amount straight
        // away.
        payoffInput.requestFocus();
    }

    @Override
    public final boolean handleActivityResult(int i, int j, Intent intent)
    {
        // canSubmit is reopened for every result before the request code is examined.
        canSubmit = true;
        switch(i)
        {
        case 18:
            // Result 1 from the confirm screen clears the typed amount and reloads the repay
            // figures; any other result keeps the input.
            if(j == 1)
            {
                payoffInput.setText("");
                startLoading();
            }
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public final void onConfirm()
    {
        validateAndConfirm();
    }

    @Override
    public final void refresh()
    {
        // Only the typed amount is cleared; the displayed figures stay until the next load.
        payoffInput.setText("");
    }

    @Override
    public final void onStart()
    {
        validateAndConfirm();
    }

    private Button autoFillButton;
    private Button confirmButton;
    private TextView currencyView;
    private TextView headerText;
    boolean canSubmit;
    private String repayAmount;
    private String mayRepayAmount;
    private TextView mayRepayView;
    TextView repayView;
    CustEditText payoffInput;
}
