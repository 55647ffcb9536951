/*
 * Runs a form that looks up a warrant by code and submits an order for it through TradeConfirm.
 * Typing six characters makes WarrantCodeWatcher call sendRequest, getRequestData builds the
 * lookup, and handleResponse screens the reply for errors. onResponseData then fills in the
 * details and narrows the shareholder accounts to the warrant's market. The confirm button leads
 * through WarrantConfirmClickListener to onStart, which validates the form and opens TradeConfirm
 * with request code 17, and handleActivityResult takes the outcome back and sets canSubmit again.
 */
package com.lorvoza.androidpad.ui.transactions;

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
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class WarrantStrike extends CommunicationView
{
  /**
   * Market of the last looked-up warrant. It is null before any lookup and after an empty reply,
   * and it filters the accounts.
   */
  private String market;
  /**
   * Account labels (market name plus secuid) and request fragments, kept index-aligned with the
   * account drop-down.
   */
  private List accountLabels = new ArrayList();
  private List accountParams = new ArrayList();
  /**
   * The confirm listener clears this on a tap. It is set again on each failed check and on every
   * activity result, so only one confirmation runs at a time.
   */
  boolean canSubmit = true;
  CustEditText codeEdit;
  private CustEditText numEdit;
  private Button confirmButton;
  private TextView targetStockText;
  private TextView stockNameText;
  private TextView strikePriceText;
  private TextView fundAvailableText;
  private TextView stockAvailableText;
  private TextView headerText;
  private DropDownTextView accountDropDown;

  public WarrantStrike(Context paramContext, PageIntent paramPageIntent)
  {
    super(paramContext, R.layout.warrant_strike, paramPageIntent);
    setSecure(true);
    disableRefresh();
    disableAutoRequest();
    this.codeEdit = ((CustEditText)findView(R.id.StockCode));
    this.numEdit = ((CustEditText)findView(R.id.Num));
    this.confirmButton = ((Button)findView(R.id.ConfirmBtn));
    this.targetStockText = ((TextView)findView(R.id.TargetStock));
    this.stockNameText = ((TextView)findView(R.id.TextView05));
    this.strikePriceText = ((TextView)findView(R.id.TextView07));
    this.fundAvailableText = ((TextView)findView(R.id.TextView09));
    this.stockAvailableText = ((TextView)findView(R.id.TextView12));
    this.headerText = ((TextView)findView(R.id.HeaderText));
    this.accountDropDown = ((DropDownTextView)findView(R.id.DropDownText01));
    // The account drop-down stays disabled until a lookup finds more than one matching account.
    this.accountDropDown.setEnabled(false);
    this.codeEdit.setImeOptions(268435456);
    this.numEdit.setImeOptions(268435456);
    this.codeEdit.setAnchorView(this.rootView);
    this.numEdit.setAnchorView(this.rootView);
    this.headerText.setText(paramPageIntent.group);
    // Before any lookup the drop-down lists every account, and the first lookup narrows it to the
    // warrant's market.
    loadAccounts();
    this.codeEdit.addTextChangedListener(new WarrantCodeWatcher(this));
    this.confirmButton.setOnClickListener(new WarrantConfirmClickListener(this));
    applyTextSizes();
  }

  private void applyTextSizes()
  {
    // The first twelve ids from ColumnConfig.textViewIds get the title size.
    for (int i1 = 0; i1 < 12; i1++)
      ((TextView)findView(ColumnConfig.textViewIds[i1])).setTextSize(this.titleTextSize);
    this.accountDropDown.setTextSize(this.titleTextSize);
    this.codeEdit.setTextSize(this.headerTextSize);
    this.numEdit.setTextSize(this.headerTextSize);
    this.targetStockText.setTextSize(this.headerTextSize);
    this.stockNameText.setTextSize(this.headerTextSize);
    this.strikePriceText.setTextSize(this.headerTextSize);
    this.fundAvailableText.setTextSize(this.headerTextSize);
    this.stockAvailableText.setTextSize(this.headerTextSize);
    // Fixed sizes are divided by fontScale. For example, a scale of 1.5 gives a 16 header and a
    // 14.7 button.
    this.headerText.setTextSize(24.0F / SessionState.fontScale);
    this.confirmButton.setTextSize(22.0F / SessionState.fontScale);
  }

  private void loadAccounts()
  {
    ResponseData localResponseData = SessionState.getCurrentStock();
    if (localResponseData != null)
    {
      // Rewinding first lists every record even if the shared cursor was left part way through.
      localResponseData.moveToFirst();
      while (!localResponseData.isAfterLast())
      {
        String str1 = localResponseData.getString("market");
        String str2 = localResponseData.getString("~market");
        String str3 = localResponseData.getString("secuid");
        this.accountLabels.add(str2 + str3);
        // This market=...&secuid=... fragment is what onStart later passes to TradeConfirm.
        this.accountParams.add("market=" + str1 + "&secuid=" + str3);
        localResponseData.next();
      }
      this.accountDropDown.setOptions(this.accountLabels);
    }
  }

  @Override
  public final Object getRequestData()
  {
    ResponseData localResponseData = SessionState.getFundRecords();
    // A cursor left past the last row is rewound, so the current fund record, or else the first,
    // supplies fundid.
    if (localResponseData.isAfterLast())
      localResponseData.moveToFirst();
    // stkcode is the raw text of the code field, which holds six characters when the watcher sends
    // the lookup.
    return "tc_mfuncno=3500&tc_sfuncno=18" + SessionState.commonParams + "&fundid=" + localResponseData.getString("fundid") + "&stkcode=" + this.codeEdit.getText().toString();
  }

  @Override
  protected final void onResponseData(ResponseData paramResponseData, boolean paramBoolean)
  {
    // Only the first row of the reply is read.
    if (!paramResponseData.isAfterLast())
    {
      this.market = paramResponseData.getString("market");
      this.targetStockText.setText(paramResponseData.getString("targetstk"));
      this.stockNameText.setText(paramResponseData.getString("stkname"));
      this.strikePriceText.setText(paramResponseData.getString("exerprice"));
      this.fundAvailableText.setText(paramResponseData.getString("fundavl"));
      this.stockAvailableText.setText(paramResponseData.getString("stkavl"));
    }
    else
    {
      this.market = null;
      this.targetStockText.setText("");
      this.stockNameText.setText("");
      this.strikePriceText.setText("");
      this.fundAvailableText.setText("");
      this.stockAvailableText.setText("");
      Toast.makeText(this.context, "无此股票数据", 1).show();
    }
    // Keep only the accounts of the warrant's market
    String str1 = this.market;
    this.accountLabels.clear();
    this.accountParams.clear();
    ResponseData localResponseData = SessionState.getCurrentStock();
    localResponseData.moveToFirst();
    while (!localResponseData.isAfterLast())
    {
      String str2 = localResponseData.getString("market");
      String str3 = localResponseData.getString("~market");
      String str4 = localResponseData.getString("secuid");
      // With no row returned, or before any lookup, market is null and no account matches.
      if (str2.equals(str1))
      {
        this.accountLabels.add(str3 + str4);
        this.accountParams.add("market=" + str2 + "&secuid=" + str4);
      }
      localResponseData.next();
    }
    // With no matching account, accountParams is empty and onStart later refuses the order.
    if (this.accountLabels.size() == 0)
    {
      this.accountDropDown.setText("");
      this.accountDropDown.setEnabled(false);
    }
    else if (this.accountLabels.size() == 1)
    {
      this.accountDropDown.setText((CharSequence)this.accountLabels.get(0));
      this.accountDropDown.setEnabled(false);
      this.accountDropDown.setSelectedIndex(0);
    }
    else if (this.accountLabels.size() > 1)
    {
      this.accountDropDown.setOptions(this.accountLabels);
      this.accountDropDown.setSelectedIndex(0);
      this.accountDropDown.setEnabled(true);
    }
  }

  @Override
  protected final void handleResponse(byte[] paramArrayOfByte, boolean paramBoolean)
  {
    // When the flag is set, the parsed payload is stored as dialogMessage and dialog 99 is
    // shown instead of filling the form.
    if (paramBoolean)
    {
      SessionState.dialogMessage = ResponseParser.toText(paramArrayOfByte);
      showErrorDialog(99);
      return;
    }
    ResponseData localResponseData = new ResponseData(paramArrayOfByte);
    // On an error the message becomes dialogMessage and the form is cleared before the dialog.
    if (localResponseData.hasError())
    {
      this.errorMessage = localResponseData.getErrorMessage();
      SessionState.dialogMessage = this.errorMessage;
      // refresh also empties codeEdit, and the watcher then sees length 0 and sends nothing.
      refresh();
      showErrorDialog(99);
    }
    else
    {
      onResponseData(localResponseData, paramBoolean);
    }
  }

  @Override
  public final boolean handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // Every result sets canSubmit again, whatever its request code.
    this.canSubmit = true;
    switch (paramInt1)
    {
    // 17 is the request code onStart uses to open TradeConfirm.
    case 17:
      // Result code 1 clears the form; any other result keeps the entries for another try.
      if (paramInt2 == 1)
        refresh();
      // Focus and the input popup return to the code field.
      this.codeEdit.requestFocus();
      InputPopup.getInstance().setEditText(this.codeEdit);
      MainMenuPopup.getInstance().selectItem(1);
      MainMenuPopup.getInstance().onPageStop();
      break;
    default:
      break;
    }
    return false;
  }

  @Override
  public final void refresh()
  {
    // The market and the account lists are kept. Clearing the stock name makes onStart refuse the
    // order until a new lookup fills it.
    this.codeEdit.setText("");
    this.numEdit.setText("");
    this.targetStockText.setText("");
    this.stockNameText.setText("");
    this.strikePriceText.setText("");
    this.fundAvailableText.setText("");
    this.stockAvailableText.setText("");
  }

  @Override
  public final void onStart()
  {
    // An empty stock name means no lookup has succeeded, so a typed code alone is not enough.
    if ((this.codeEdit.getText().length() == 0) || (this.stockNameText.getText().toString().length() == 0))
    {
      this.canSubmit = true;
      StringUtils.showToast(this.context, this.context.getString(R.string.input_code));
      return;
    }
    // The quantity must be non-empty and pass SessionState.isDigits.
    if ((this.numEdit.getText().length() == 0) || (!SessionState.isDigits(this.numEdit.getText().toString())))
    {
      this.canSubmit = true;
      StringUtils.showToast(this.context, this.context.getString(R.string.input_correct_number));
      return;
    }
    // With no account in the warrant's market there is nothing to submit.
    if (this.accountParams.size() == 0)
    {
      this.canSubmit = true;
      StringUtils.showToast(this.context, "无对应股东账户");
      return;
    }
    Intent localIntent = new Intent();
    localIntent.putExtra(TradeConfirm.KEY_CODE, this.codeEdit.getText().toString());
    localIntent.putExtra(TradeConfirm.KEY_NAME, this.stockNameText.getText().toString());
    localIntent.putExtra(TradeConfirm.KEY_TYPE, 8);
    // The strike price text is passed as the order price.
    localIntent.putExtra(TradeConfirm.KEY_PRICE, this.strikePriceText.getText().toString());
    localIntent.putExtra(TradeConfirm.KEY_NUMBER, this.numEdit.getText().toString());
    // KEY_SECUID receives the whole market=...&secuid=... fragment of the selected account, not
    // the bare secuid.
    localIntent.putExtra(TradeConfirm.KEY_SECUID, (String)this.accountParams.get(this.accountDropDown.getSelectedIndex()));
    localIntent.setClass(this.context, TradeConfirm.class);
    // This page is registered as the page listener before TradeConfirm starts with the request
    // code that handleActivityResult matches.
    if (this.context instanceof BasicActivity)
      ((BasicActivity)this.context).setPageListener(this);
    ((MainFrame)this.context).startActivityForResult(localIntent, 17);
  }
}
