/*
 * Lets the user set a fund's dividend method through a small state machine held in pageMode. Mode
 * 0 asks for the fund list, mode 2 asks for the selected fund's net value, and mode 4 submits the
 * chosen method. getRequestData and onResponseData both branch on the same mode, so it must not
 * change between a request and its response. Fund names and codes are kept in two parallel lists
 * of equal length, where index i of one matches index i of the other.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.ScrollListener2;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class DividendSettingPage extends CommunicationView implements View.OnClickListener, ScrollListener2 {
    private ResponseData fundList = null;
    private List fundNames = new ArrayList();
    private List fundCodes = new ArrayList();
    private String selectedFundCode;
    private ResponseData navData = null;
    /**
     * Labels and the codes sent as dividmethod share indexes, so drop-down entry 1 submits "1".
     */
    private String[] dividendOptions = {"红利转投", "现金分红"};
    private String[] dividendOptionCodes = {"0", "1"};
    private TextView fundCodeText;
    private TextView netValueText;
    private TextView headerText;
    private Button confirmButton;
    private DropDownTextView fundDropDown;
    private DropDownTextView dividendDropDown;
    private int pageMode;

    public DividendSettingPage(Context context, PageIntent intent) {
        super(context, R.layout.dividendsetting, intent);

        disableAutoRequest();

        this.fundCodeText = (TextView)findView(R.id.FundCodeText);
        this.netValueText = (TextView)findView(R.id.NetValueText);
        this.headerText = (TextView)findView(R.id.HeaderText);
        this.confirmButton = (Button)findView(R.id.ConfirmBtn);
        this.confirmButton.setOnClickListener(this);

        this.fundDropDown = (DropDownTextView)findView(R.id.DropDownText01);
        this.dividendDropDown = (DropDownTextView)findView(R.id.DropDownText02);
        this.fundDropDown.setSelectionListener(this);

        // init content
        this.fundList = SessionState.getFundDetail();
        this.navData = SessionState.getAccountRecord();

        // Without a cached fund list the page stays in mode 0, so the first request fetches the
        // list. With cached rows but no account record, it moves to mode 2 to fetch a net value.
        if (this.pageMode != -1) {
            if (this.fundList == null) {
                this.pageMode = 0;
            } else if ((this.navData == null) && (this.fundList.getRowCount() > 0)) {
                this.pageMode = 2;
            }
        }

        applyTextSizes();

        this.headerText.setText(intent.group);

        if (this.fundList != null) {
            // An empty list gets one placeholder name with an empty code, so index 0 stays valid
            // for get(0) and selectFund(0) below. With three rows, both lists get three entries.
            if (this.fundList.getRowCount() <= 0) {
                this.fundNames.add("没有相关基金");
                this.fundCodes.add("");
            } else {
                this.fundList.moveToFirst();

                while (!this.fundList.isAfterLast()) {
                    this.fundNames.add(this.fundList.getString("ofname"));
                    this.fundCodes.add(this.fundList.getString("ofcode"));
                    this.fundList.next();
                }
            }

            this.fundCodeText.setText((String)this.fundCodes.get(0));
            this.fundDropDown.setOptions(this.fundNames);
            selectFund(0);
        }

        this.dividendDropDown.setOptions(StringUtils.toList(this.dividendOptions));
    }

    /**
     * Ignores an index past the end of fundCodes. Otherwise it switches to mode 2 and starts
     * loading only for a non-empty code, so the placeholder entry never triggers a net value
     * query.
     */
    private void selectFund(int index) {
        if (index < this.fundCodes.size()) {
            this.selectedFundCode = (String)this.fundCodes.get(index);
            this.fundCodeText.setText(this.selectedFundCode);
            this.pageMode = 2;

            if (!this.selectedFundCode.equals("")) {
                startLoading();
            }
        }
    }

    private void applyTextSizes() {
        TextView textView = new TextView(this.context);

        // Sizes the four label views listed in ColumnConfig.textViewIds. The header and button
        // sizes are divided by SessionState.fontScale, so a scale of 2 gives 12 and 11.
        for (int i = 0; i < 4; i++) {
            textView = (TextView)findView(ColumnConfig.textViewIds[i]);
            textView.setTextSize(this.titleTextSize);
        }

        this.fundCodeText.setTextSize(this.titleTextSize);
        this.netValueText.setTextSize(this.titleTextSize);
        this.fundDropDown.setTextSize(this.titleTextSize);
        this.dividendDropDown.setTextSize(this.titleTextSize);
        this.headerText.setTextSize(24.0F / SessionState.fontScale);
        this.confirmButton.setTextSize(22.0F / SessionState.fontScale);
    }

    @Override
    public final Object getRequestData() {
        // Mode 3 asks for the net value of selectedFundCode. Mode 4 sends the code shown in
        // fundCodeText, with the dividend code at the second drop-down's index. Other modes send
        // nothing.
        if (this.pageMode == 1) {
            return SessionState.buildRequestQuery(41);
        }
        if (this.pageMode == 3) {
            return SessionState.buildMyFundQuery(13) + "&ofcode=" + this.selectedFundCode;
        }
        if (this.pageMode == 4) {
            return SessionState.buildRequestQuery(39) + "&ofcode=" + this.fundCodeText.getText() + "&dividmethod=" + this.dividendOptionCodes[this.dividendDropDown.getSelectedIndex()];
        }

        return null;
    }

    @Override
    protected final void onResponseData(ResponseData table, boolean isSuccessed) {
        // Mode 1 replaces both lists with the new rows and caches the table in the session,
        // rewinding it after reading. It then selects the first fund, which moves to mode 2.
        if (this.pageMode == 1) {
            this.fundList = table;
            SessionState.setFundDetail(table);
            this.fundNames.clear();
            this.fundCodes.clear();

            if (table.getRowCount() > 0) {
                while (!table.isAfterLast()) {
                    this.fundNames.add(table.getString("ofname"));
                    this.fundCodes.add(table.getString("ofcode"));
                    table.next();
                }

                table.moveToFirst();
            } else {
                this.fundNames.add("没有相关基金");
                this.fundCodes.add("");
            }

            this.fundDropDown.setOptions(this.fundNames);

            if (this.fundCodes.size() > 0) {
                this.selectedFundCode = (String)this.fundCodes.get(0);
                this.fundCodeText.setText(this.selectedFundCode);
                selectFund(0);
            }
        } else if (this.pageMode == 3) {
            // Shows the nav of the first row; an empty result leaves the previous net value on
            // screen.
            this.navData = table;

            if (table.getRowCount() > 0) {
                table.moveTo(0);
                this.netValueText.setText(table.getString("nav"));
            }
        } else if (this.pageMode == 4) {
            // After a submission, selects main menu item 1 and shows the confirmation message as
            // dialog 99, with this page as its provider.
            MainMenuPopup.getInstance().selectItem(1);
            SessionState.dialogMessage = "设置已提交，请在当日委托中查询。";
            ((BasicActivity)this.context).setDialogProvider(this);
            showErrorDialog(99);
        }
    }

    /**
     * Selects the first fund whose code equals sCode, both in the drop-down and through
     * selectFund; an unknown code changes nothing.
     */
    @Override
    public final void onText2(String sCode) {
        for (int i = 0; i < this.fundCodes.size(); i++) {
            if (((String)this.fundCodes.get(i)).equals(sCode)) {
                this.fundDropDown.setSelectedIndex(i);
                selectFund(i);
                break;
            }
        }
    }

    @Override
    public final void onScrolled(int index) {
        selectFund(index);
    }

    /**
     * Advances the mode before sending, so the response is handled under the new mode: 0 becomes 1
     * and 2 becomes 3. Mode 4 is sent unchanged.
     */
    @Override
    public final void sendRequest() {
        if (this.pageMode == 0) {
            this.pageMode = 1;
            SessionState.sendRequest(this, this, (byte)36, true);
        } else if (this.pageMode == 2) {
            this.pageMode = 3;
            SessionState.sendRequest(this, this, (byte)0, true);
        } else if (this.pageMode == 4) {
            SessionState.sendRequest(this, this, (byte)36, true);
        }
    }

    /**
     * An empty code shows a toast. Only a six-character code switches to mode 4 and restarts the
     * request; any other length is silently ignored.
     */
    @Override
    public final void onClick(View source) {
        if ("".equals(this.fundCodeText.getText().toString())) {
            StringUtils.showToast(this.context, this.context.getResources().getString(R.string.select_fund_error));
        } else if (this.fundCodeText.getText().length() == 6) {
            this.pageMode = 4;
            restartRequest();
        }
    }

    /**
     * Sets mode 0 so the next request fetches the fund list again.
     */
    public final void resetPageMode() {
        this.pageMode = 0;
    }
}
