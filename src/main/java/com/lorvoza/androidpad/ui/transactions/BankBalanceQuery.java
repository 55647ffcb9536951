/*
 * Runs a bank balance query page. The constructor wires the views and calls sendRequest, which
 * loads the bank list from the network or from the session cache. parseBankList turns the reply
 * into BankEntry objects, and onResponseData rebuilds the bank and currency drop-downs from them.
 * onScrolled, given an index into those entries, decides whether a bank password is needed.
 * confirm, reached from the button or from onStart, moves to state 3 and sends the query that
 * getRequestData builds, and the reply returns the page to state 2 so further queries can follow.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.component.info.RefreshListener;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.ScrollListener2;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the bank list once (state 1, cached in SessionState.bankListReply), then sends a balance query
 * for the chosen bank and currency (state 3).
 */
public final class BankBalanceQuery extends CommunicationView
  implements RefreshListener, ScrollListener2
{
  /**
   * Code of the last bank kept during parsing, used to skip a row that repeats it.
   */
  private String lastBankCode;
  /**
   * Labels and codes are kept index-aligned, so the bank drop-down's selected index picks the
   * bankcode sent in state 3.
   */
  private List bankNames = new ArrayList();
  private List bankCodes = new ArrayList();
  /**
   * Currency labels match currencyCodes index for index, so the currency drop-down's selected
   * index picks the moneytype value.
   */
  String[] currencies = { "人民币", "港币", "美元" };
  String[] currencyCodes = { "0", "1", "2" };
  // 0: start, 1: bank list requested, 2: ready, 3: balance query sent
  private int state;
  /**
   * 1 when the chosen bank needs a bank password. It is set only in onScrolled, so it stays 0
   * until a bank selection is reported.
   */
  private int passwordFlag;
  /**
   * BankEntry objects built from the bank list. Parsing appends to this list, and onResponseData
   * rebuilds both drop-down lists from it.
   */
  private List bankEntries;
  private CustEditText passwordEdit;
  private LinearLayout passwordRow;
  private TextView headerText;
  private DropDownTextView bankDropDown;
  private DropDownTextView currencyDropDown;
  private Button confirmButton;

  public BankBalanceQuery(Context paramContext, PageIntent paramPageIntent)
  {
    super(paramContext, R.layout.bankbalancequery, paramPageIntent);
    this.requestQuery = "tc_mfuncno=500";
    setSecure(true);
    disableAutoRequest();
    this.state = 0;
    this.passwordFlag = 0;
    this.bankEntries = new ArrayList();
    this.passwordEdit = ((CustEditText)findView(R.id.BankPwd));
    this.passwordRow = ((LinearLayout)findView(R.id.LinearLayout03));
    // The password row starts hidden (GONE). Either onResponseData or onScrolled can show it.
    this.passwordRow.setVisibility(8);
    this.headerText = ((TextView)findView(R.id.HeaderText));
    this.headerText.setText(paramPageIntent.group);
    this.bankDropDown = ((DropDownTextView)findView(R.id.DropDownText01));
    this.currencyDropDown = ((DropDownTextView)findView(R.id.DropDownText02));
    // This page receives the bank drop-down's selection callbacks.
    this.bankDropDown.setSelectionListener(this);
    this.bankDropDown.setTextSize(this.titleTextSize);
    this.currencyDropDown.setTextSize(this.titleTextSize);
    this.passwordEdit.setAnchorView(this.rootView);
    this.passwordEdit.setImeOptions(268435456);
    this.confirmButton = ((Button)findView(R.id.ConfirmBtn));
    this.confirmButton.setOnClickListener(new BankBalanceClickListener(this));
    applyTextSizes();
    // sendRequest runs last, after every view is found, because the cached path calls
    // onResponseData at once, which fills the drop-downs and may show the password row.
    sendRequest();
  }

  private void parseBankList(byte[] paramArrayOfByte)
  {
    // Parsing happens only in state 1, the bank-list request state.
    if (this.state == 1)
    {
      ResponseData localResponseData = new ResponseData(paramArrayOfByte);
      this.lastBankCode = null;
      while (!localResponseData.isAfterLast())
      {
        int i1 = Integer.parseInt(localResponseData.getString(3));
        String str = localResponseData.getString(0);
        // A row is kept when its column 3 is 4 and its code differs from the last kept code, so
        // only adjacent repeats are dropped: codes A, A, B, A give A, B, A. Column 3 is parsed for
        // every row, so a non-numeric value there throws NumberFormatException.
        if ((i1 == 4) && (!str.equals(this.lastBankCode)))
        {
          this.lastBankCode = str;
          // Column 0 supplies the code, column 1 the name and column 2 the secuId.
          BankEntry localBankEntry = new BankEntry(this, localResponseData.getString(0), localResponseData.getString(1), Integer.parseInt(localResponseData.getString(5)), Integer.parseInt(localResponseData.getString(4)), localResponseData.getString(2));
          this.bankEntries.add(localBankEntry);
        }
        localResponseData.next();
      }
      // With no entries the state stays 1, in which sendRequest sends nothing.
      if (this.bankEntries.size() != 0)
        this.state = 2;
    }
  }

  private void applyTextSizes()
  {
    // Only the first three ids of ColumnConfig.textViewIds are resized here.
    for (int i1 = 0; i1 < 3; i1++)
      ((TextView)findView(ColumnConfig.textViewIds[i1])).setTextSize(this.titleTextSize);
    this.passwordEdit.setTextSize(this.headerTextSize);
    // Fixed sizes shrink as fontScale grows. For example, a scale of 2 gives 12 for the header and
    // 11 for the button.
    this.headerText.setTextSize(24.0F / SessionState.fontScale);
    this.confirmButton.setTextSize(22.0F / SessionState.fontScale);
  }

  @Override
  public final Object getRequestData()
  {
    // Any state other than 1 and 3 sends an empty query string.
    String str = "";
    if (this.state == 1)
    {
      str = SessionState.buildRequestQuery(20);
    }
    else if (this.state == 3)
    {
      // fundpwd is always sent empty. bankpwd gets the typed text only when passwordFlag is 1, so
      // a bank without the flag is sent an empty bankpwd even if a password was typed.
      str = SessionState.buildRequestQuery(67) + "&moneytype=" + this.currencyCodes[this.currencyDropDown.getSelectedIndex()] + "&fundpwd=&bankcode=" + (String)this.bankCodes.get(this.bankDropDown.getSelectedIndex()) + "&bankpwd=";
      if (this.passwordFlag == 1)
        str = str + this.passwordEdit.getText();
    }
    return str;
  }

  @Override
  public final void onRefresh(int paramInt)
  {
    sendRequest();
  }

  @Override
  protected final void onResponseData(ResponseData paramResponseData, boolean paramBoolean)
  {
    // Both lists are cleared and refilled from bankEntries on every reply, including the balance
    // reply, so they stay in step with the entries.
    this.bankNames.clear();
    this.bankCodes.clear();
    if (this.state == 1)
    {
      // The raw bytes are cached before parsing, so later pages skip the network request even when
      // this reply held no usable bank.
      SessionState.bankListReply = this.responseData;
      parseBankList(this.responseData);
    }
    if (this.state == 3)
    {
      // When the reply has a row, the serial number in its column 0 goes into the dialog. An empty
      // reply gets a generic submitted message instead.
      if (!paramResponseData.isAfterLast())
      {
        this.errorMessage = ("流水号为" + paramResponseData.getString(0) + " 请到转帐查询功能查询");
        SessionState.dialogMessage = this.errorMessage;
        ((BasicActivity)this.context).setDialogProvider(this);
        showErrorDialog(99);
      }
      else
      {
        this.errorMessage = "已提交,请到转帐查询功能查询";
        SessionState.dialogMessage = this.errorMessage;
        ((BasicActivity)this.context).setDialogProvider(this);
        showErrorDialog(99);
      }
      MainMenuPopup.getInstance().selectItem(3);
      // Returning to state 2 lets confirm send another query. The password is cleared, so it must
      // be typed again for the next query.
      this.state = 2;
      this.passwordEdit.setText("");
      InputPopup.getInstance().clearInput();
    }
    if (this.bankEntries.size() > 0)
    {
      for (int i1 = 0; i1 < this.bankEntries.size(); i1++)
      {
        BankEntry localBankEntry = (BankEntry)this.bankEntries.get(i1);
        this.bankNames.add(localBankEntry.bankName);
        this.bankCodes.add(localBankEntry.bankCode);
      }
    }
    else
    {
      // With no banks, a placeholder label and an empty code keep bankCodes aligned with the
      // single drop-down item.
      this.bankNames.add("没有可用的银行");
      this.bankCodes.add("");
    }
    this.bankDropDown.setOptions(this.bankNames);
    // The password row becomes visible whenever a real bank is listed, whatever passwordFlag
    // holds.
    if ((this.bankNames.size() > 0) && (!((String)this.bankNames.get(0)).equals("没有可用的银行")))
      this.passwordRow.setVisibility(0);
    this.currencyDropDown.setOptions(StringUtils.toList(this.currencies));
  }

  @Override
  public final void onScrolled(int paramInt)
  {
    if ((this.bankEntries != null) && (this.bankEntries.size() > 0))
    {
      // paramInt indexes bankEntries directly, matching the drop-down order built in
      // onResponseData. A negative flag counts as 0, and a flag other than 1 leaves the row's
      // visibility unchanged.
      BankEntry localBankEntry = (BankEntry)this.bankEntries.get(paramInt);
      this.passwordFlag = localBankEntry.passwordFlag >= 0 ? localBankEntry.passwordFlag : 0;
      if (this.passwordFlag == 1)
        this.passwordRow.setVisibility(0);
    }
  }

  @Override
  public final void refresh()
  {
    // Only the password is cleared; the selections and the state are kept.
    this.passwordEdit.setText("");
  }

  @Override
  public final void onStart()
  {
    // onStart goes through confirm, so it is subject to the same state and password checks.
    confirm();
  }

  @Override
  public final void sendRequest()
  {
    // Only state 0 loads the bank list. The balance query goes out from confirm alone, so a second
    // call while the page opens, or a refresh, sends none.
    if (this.state == 0)
    {
      if (SessionState.bankListReply == null)
      {
        this.state = 1;
        super.sendRequest();
      }
      else
      {
        // The bank list is already cached
        this.state = 1;
        // Parsing the cache in state 1 mirrors the network path. Only a cache that yields banks
        // reaches onResponseData, so otherwise the drop-downs stay unfilled.
        parseBankList(SessionState.bankListReply);
        if (this.state == 2)
          onResponseData(new ResponseData(SessionState.bankListReply), false);
        hideProgress();
      }
    }
  }

  /**
   * Works only in state 2, where it sends the balance query. A bank that needs a password is
   * stopped with a dialog when the field is empty.
   */
  protected final void confirm()
  {
    if (this.state == 2)
    {
      if ((this.passwordFlag == 1) && (this.passwordEdit.getText().length() == 0))
      {
        this.errorMessage = "请输入密码！";
        SessionState.dialogMessage = this.errorMessage;
        ((BasicActivity)this.context).setDialogProvider(this);
        showErrorDialog(99);
      }
      else
      {
        // The state moves to 3 before sending because getRequestData builds the balance query, and
        // onResponseData handles its reply, only in state 3.
        this.state = 3;
        super.sendRequest();
      }
    }
  }
}
