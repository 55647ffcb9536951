/*
 * Transfers shares of a held fund into another fund. The first request loads the held funds into
 * the source drop-down. After that, each time the caret in the target field reaches position six,
 * the page looks up that fund's name and TA code. The mode field decides which request
 * getRequestData builds and how onResponseData reads the reply. Picking a source fund in the
 * drop-down calls onScrolled, which moves the list cursor and shows that fund's code and available
 * shares. Confirm checks the three inputs and opens a confirm screen under request code 21.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.ScrollListener2;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfers a held fund into another fund. mode sets what getRequestData asks for: 0 means the
 * held-fund list is not loaded yet, 1 loads it, and 6 looks up the target fund typed in
 * fundCodeInText.
 */
public final class FundTransferPage extends CommunicationView implements android.view.View.OnClickListener, InputCallback, ScrollListener2 {
    CustEditText fundCodeInText;
    private String fundName;
    private Button confirmBtn;
    private CustEditText transferShareText;
    /**
     * Names and codes of the held funds, filled side by side from the list response so the same
     * index refers to the same fund.
     */
    private List fundNames;
    private TextView fundCodeOutText;
    private TextView headerText;
    private TextView fundNameInText;
    private DropDownTextView fundOutDropDown;
    private List fundCodes;
    /**
     * Code and available shares of the first held fund, shown once the list has loaded.
     */
    private String selectedAvailable;
    private String selectedFundCode;
    /**
     * Held-fund list from the mode-1 reply; it stays null until then, and resetMode reads that as
     * mode 0.
     */
    private ResponseData fundListResponse;
    /**
     * Indexed by the redeem-type drop-down's selection, so its two entries must match that
     * drop-down's two options in the same order.
     */
    private final String redeemTypes[] = {
        "0", "1"
    };
    private DropDownTextView redeemTypeDropDown;
    private TextView availableShareText;
    private String taCode;
    /**
     * Package-visible so TransferCodeWatcher can switch it to 6 before loading.
     */
    int mode;
    
    public FundTransferPage(Context context, PageIntent pageInfo)
    {
        super(context, R.layout.fundtransfer, pageInfo);
        fundNames = new ArrayList();
        fundCodes = new ArrayList();
        fundListResponse = null;
        active = true;
        fundCodeInText = (CustEditText)findView(R.id.FundCodeInText);
        transferShareText = (CustEditText)findView(R.id.TransferShareText);
        fundCodeOutText = (TextView)findView(R.id.FundCodeOutText);
        fundNameInText = (TextView)findView(R.id.FundNameInText);
        availableShareText = (TextView)findView(R.id.AvailableShareText);
        confirmBtn = (Button)findView(R.id.ConfirmBtn);
        headerText = (TextView)findView(R.id.HeaderText);
        fundOutDropDown = (DropDownTextView)findView(R.id.DropDownText01);
        fundOutDropDown.setSelectionListener(this);
        redeemTypeDropDown = (DropDownTextView)findView(R.id.DropDownText02);
        redeemTypeDropDown.setOptions(StringUtils.toList(new String[] {
            "\u53D6\u6D88", "\u987A\u5EF6"
        }));
        // 268435456 is 0x10000000, EditorInfo.IME_FLAG_NO_EXTRACT_UI, so the keyboard does not
        // open a full-screen edit box.
        fundCodeInText.setImeOptions(268435456);
        transferShareText.setImeOptions(268435456);
        fundCodeInText.setAnchorView(rootView);
        transferShareText.setAnchorView(rootView);
        // Starts at 6, but resetMode then changes it to 0 because no list has been loaded yet.
        mode = 6;
        // Clears the shared fund detail, since fundListResponse is still null at this point.
        SessionState.setFundDetail(fundListResponse);
        resetMode();
        applyTextSizes();
        headerText.setText(pageInfo.group);
        confirmBtn.setOnClickListener(this);
        fundCodeInText.addTextChangedListener(new TransferCodeWatcher(this));
    }

    // Mode 0 means the held-fund list still has to be loaded (it is loaded as mode 1)
    private void resetMode()
    {
        mode = 6;
        // Once onResponseData has stored the list, the mode stays at 6 for later lookups.
        if(fundListResponse == null)
            mode = 0;
    }

    private void applyTextSizes()
    {
        TextView textview = new TextView(context);
        // Assumes ColumnConfig.textViewIds holds at least eight ids that exist in this layout.
        for(int i = 0; i < 8; i++)
            ((TextView)findView(ColumnConfig.textViewIds[i])).setTextSize(titleTextSize);

        fundCodeOutText.setTextSize(titleTextSize);
        fundNameInText.setTextSize(titleTextSize);
        availableShareText.setTextSize(titleTextSize);
        fundCodeInText.setTextSize(titleTextSize);
        transferShareText.setTextSize(titleTextSize);
        fundOutDropDown.setTextSize(titleTextSize);
        redeemTypeDropDown.setTextSize(titleTextSize);
        headerText.setTextSize(24F / SessionState.fontScale);
        confirmBtn.setTextSize(22F / SessionState.fontScale);
    }

    private void submitTransfer()
    {
        // The checks run in order: target code, source code, then shares. The first empty field
        // shows its toast and nothing is sent.
        if(!"".equals(fundCodeInText.getText().toString()))
        {
            if(!"".equals(fundCodeOutText.getText().toString()))
            {
                if(!"".equals(transferShareText.getText().toString()))
                {
                    String s = SessionState.buildRequestQuery(38);
                    // The order names the source fund as ofcode and the target as otherofcode.
                    // taCode comes from the last target lookup, and redeemtype is the code at the
                    // drop-down's selected index.
                    Intent intent = SessionState.buildIntent("fundconfirm", -1, "\u4EA4\u6613\u786E\u8BA4", (new StringBuilder(String.valueOf(s))).append("&ofcode=").append(fundCodeOutText.getText()).append("&tacode=").append(taCode).append("&orderqty=").append(transferShareText.getText()).append("&otherofcode=").append(fundCodeInText.getText()).append("&redeemtype=").append(redeemTypes[redeemTypeDropDown.getSelectedIndex()]).append("&fundname=").append(fundOutDropDown.getSelectedText()).append("&othername=").append(fundNameInText.getText()).toString(), context);
                    // The confirm screen's result comes back under request code 21.
                    intent.putExtra("act", 4);
                    ((BasicActivity)context).setPageListener(this);
                    ((BasicActivity)context).startActivityForResult(intent, 21);
                } else
                {
                    StringUtils.showToast(context, "\u8BF7\u8F93\u5165\u4EFD\u989D");
                }
            } else
            {
                StringUtils.showToast(context, "\u8BF7\u9009\u62E9\u6301\u6709\u7684\u57FA\u91D1");
            }
        } else
        {
            StringUtils.showToast(context, "\u8BF7\u8F93\u5165\u57FA\u91D1\u4EE3\u7801");
        }
    }

    public final Object getRequestData()
    {
        String s;
        // Mode 1 asks for the held-fund list; any other mode asks for the fund whose code is in
        // the target field.
        if(mode == 1)
        {
            s = SessionState.buildRequestQuery(41);
        } else
        {
            s = SessionState.buildRequestQuery(50);
            s = (new StringBuilder(String.valueOf(s))).append("&ofcode=").append(fundCodeInText.getText()).toString();
        }
        return s;
    }

    protected final void onResponseData(ResponseData responsedata, boolean flag)
    {
        if(mode == 1)
        {
            // The list is kept both here and in SessionState so later drop-down picks can read
            // from it.
            fundListResponse = responsedata;
            SessionState.setFundDetail(responsedata);
            if(responsedata.getRowCount() > 0)
            {
                // Walks every row to fill the name and code lists, then rewinds so the first row
                // becomes the default selection.
                for(; !responsedata.isAfterLast(); responsedata.next())
                {
                    fundNames.add(responsedata.getString("ofname"));
                    fundCodes.add(responsedata.getString("ofcode"));
                }

                responsedata.moveToFirst();
                responsedata.moveTo(0);
                selectedFundCode = fundListResponse.getString("ofcode");
                selectedAvailable = fundListResponse.getString("ofavl");
            } else
            {
                // An empty holding list still gets one entry with an empty code, so the drop-down
                // is not empty; selectedFundCode is then never set.
                fundNames.add("\u6CA1\u6709\u76F8\u5173\u57FA\u91D1");
                fundCodes.add("");
            }
        } else
        {
            // An empty reply means no fund has the typed code, so dialog 99 is shown and the
            // stored name and TA code stay as they were.
            if(responsedata.isAfterLast())
            {
            	errorMessage = "\u65E0\u6B64\u57FA\u91D1\u6570\u636E";
            	SessionState.dialogMessage = errorMessage;
                ((BasicActivity) context).setDialogProvider(this);
                showErrorDialog(99);
                return;
            }
            taCode = responsedata.getString("tacode");
            fundName = responsedata.getString("ofname");
        }
        // Only a mode-6 lookup shows the looked-up name; in mode 1, fundName may not have been
        // set.
        if(mode == 6)
            fundNameInText.setText(fundName);
        // With no target code yet, focus goes to that field and the name is cleared; otherwise
        // focus moves on to the share field.
        if(fundCodeInText.getText().length() <= 0)
        {
            fundCodeInText.requestFocus();
            fundNameInText.setText("");
        } else
        {
            transferShareText.requestFocus();
        }
        if(mode == 1)
        {
            // The drop-down is filled only after both lists are built, and resetMode then switches
            // the page to lookups.
            fundOutDropDown.setOptions(fundNames);
            fundCodeOutText.setText(selectedFundCode);
            availableShareText.setText(selectedAvailable);
            resetMode();
        }
    }

    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
        default:
            return false;

        case 21:
            // Result 1 means the transfer went through: the main menu switches to item 1 and the
            // target and share inputs are cleared.
            if(resultCode == 1)
            {
                MainMenuPopup.getInstance().selectItem(1);
                clearInputs();
            }
        	break;
        }
        return false;
    }

    public final void onScrolled(int scrollPosition)
    {
        // Requires the list to have loaded; the position is used as a row index into it, which
        // matches the drop-down's order.
        if(fundListResponse.getRowCount() > 0)
        {
            fundListResponse.moveTo(scrollPosition);
            fundCodeOutText.setText(fundListResponse.getString("ofcode"));
            availableShareText.setText(fundListResponse.getString("ofavl"));
        }
    }

    public final void onConfirm()
    {
        submitTransfer();
    }

    public final void clearInputs()
    {
        // The source-fund selection and the drop-down are left as they are.
        transferShareText.setText("");
        fundCodeInText.setText("");
        fundNameInText.setText("");
        transferShareText.setText("");
        fundName = "";
    }

    public final void sendRequest()
    {
        // The first send after construction turns mode 0 into 1 and turns on setSecure, so the
        // held-fund list is fetched; later sends keep the current mode.
        if(mode == 0)
        {
            mode = 1;
            setSecure(true);
        }
        super.sendRequest();
    }

    /**
     * The confirm button is the only view given this listener.
     */
    public final void onClick(View view)
    {
        submitTransfer();
    }
}
