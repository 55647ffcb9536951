/*
 * Lets the user enter a buy or sell order for one stock and passes it to TradeConfirm. A complete
 * code triggers startLoading: getRequestData builds the query, and handleResponse passes a good
 * record to onResponseData. That method fills in the name, available count, price limits, order
 * methods and accounts for the stock's market. submitOrder validates the form and starts
 * TradeConfirm with request code 17, which handleActivityResult answers. The readyToSubmit flag,
 * shared with the confirm listeners, is cleared before each submit or request and set again by a
 * response, an activity result or failed validation, so confirm clicks are ignored in between.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.content.Intent;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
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

public final class StockTradePanel extends CommunicationView
  implements ScrollListener2, PriceSelectionListener
{
  /**
   * These are parallel lists. accountLabels feeds the account drop-down, accountParams holds the
   * matching market-and-secuid query string, and secuids holds the bare secuid. One index
   * addresses all three and the drop-down selection.
   */
  private List accountLabels = new ArrayList();
  private List accountParams = new ArrayList();
  /**
   * Raw "num" string of the last response; MethodRadioListener parses it as a float to fill the
   * quantity.
   */
  String availableCount;
  /**
   * String resource id for the available-count title, chosen by tradeType.
   */
  private int availableLabelRes;
  private TextView availableNumTitleView;
  private TextView availableNumView;
  /**
   * Display names and submitted values of the order methods for the current market and tradeType,
   * used for sells as well as buys. submitOrder sends index i of buyMethodValues when
   * methodDropDown has index i selected.
   */
  protected String[] buyMethodNames;
  protected String[] buyMethodValues;
  private Button confirmButton;
  private DropDownTextView accountDropDown;
  /**
   * Quoted price from a response. It is written into the price field when that field is empty or
   * the stock changed, and it is replaced only while priceOverridden is set or nothing has been
   * stored yet.
   */
  private String defaultPrice;
  /**
   * Code plus a market suffix, handed to TradingInfoPage.
   */
  private String fullStockCode;
  /**
   * Code of the last successful response; getRequestData adds the price only while the field still
   * shows this code.
   */
  private String lastStockCode;
  /**
   * Price text at the last focus loss or price selection, so an unchanged price does not trigger a
   * reload.
   */
  String lastPriceText;
  /**
   * Market code of the last response. It selects the method arrays, the account filter and the
   * code suffix.
   */
  private String marketCode;
  private TextView maxPriceView;
  private String maxRiseValue;
  private String maxDownValue;
  private TextView minPriceView;
  DropDownTextView methodDropDown;
  CustEditText numberInput;
  private TextView numberTitleView;
  private TextView headerView;
  private TextView priceTitleView;
  CustEditText priceInput;
  /**
   * Set by StockCodeWatcher2 once a full code is typed, so the next response may replace
   * defaultPrice.
   */
  boolean priceOverridden = false;
  protected boolean suppressed = false;
  /**
   * Submission gate shared with the confirm listeners and onStart.
   */
  boolean readyToSubmit = true;
  /**
   * Written only by initFromArguments during construction, and read by applyCompactLayout and
   * onResponseData.
   */
  private boolean compactMode = false;

  private RelativeLayout rootLayout;
  private String selectedSecuid;
  private ScrollView mainFrame;
  private List secuids = new ArrayList();
  private TextView stockNameView;
  private String stockName;
  CustEditText stockCodeInput;
  /**
   * 1 for buy and 2 for any other page key. It decides the request flag, labels, button look,
   * method arrays and quantity rounding.
   */
  int tradeType;

  /**
   * Finds the views and wires the confirm and method listeners before initFromArguments, because
   * that method writes to the header, title and account views. The code watcher and focus
   * listeners are attached after it. applyCompactLayout must run after initFromArguments, since
   * compactMode is set there.
   */
  public StockTradePanel(Context paramContext, PageIntent paramPageIntent)
  {
    super(paramContext, R.layout.stocktrading, paramPageIntent);
    setSecure(true);
    disableRefresh();
    disableAutoRequest();
    this.priceTitleView = ((TextView)findView(R.id.PriceTtitle));
    this.numberTitleView = ((TextView)findView(R.id.NumberTitle));
    this.stockCodeInput = ((CustEditText)findView(R.id.StockCode));
    this.stockNameView = ((TextView)findView(R.id.StockName));
    this.priceInput = ((CustEditText)findView(R.id.Price));
    this.numberInput = ((CustEditText)findView(R.id.Number));
    this.availableNumView = ((TextView)findView(R.id.AvailableNum));
    this.availableNumTitleView = ((TextView)findView(R.id.AvailableNumTitle));
    this.headerView = ((TextView)findView(R.id.HeaderText));
    this.accountDropDown = ((DropDownTextView)findView(R.id.DropDownText01));
    this.methodDropDown = ((DropDownTextView)findView(R.id.DropDownText02));
    this.confirmButton = ((Button)findView(R.id.ConfirmBtn));
    this.mainFrame = ((ScrollView)findView(R.id.MainFrame));
    this.rootLayout = ((RelativeLayout)findView(R.id.RelativeLayout01));
    this.stockCodeInput.setImeOptions(268435456);
    this.priceInput.setImeOptions(268435456);
    this.numberInput.setImeOptions(268435456);
    this.stockCodeInput.setAnchorView(this.rootView);
    this.priceInput.setAnchorView(this.rootView);
    this.numberInput.setAnchorView(this.rootView);
    this.availableNumView.setVisibility(0);
    this.availableNumTitleView.setVisibility(0);
    // The account drop-down starts disabled; loadAccountsForMarket enables it only when a market
    // has more than one account.
    this.accountDropDown.setEnabled(false);
    this.methodDropDown.setSelectionListener(this);
    this.confirmButton.setOnClickListener(new ConfirmClickListener2(this));
    int i = this.requestType;
    initFromArguments(paramPageIntent);
    this.stockCodeInput.addTextChangedListener(new StockCodeWatcher2(this));
    this.stockCodeInput.setOnFocusChangeListener(new StockCodeFocusListener(this));
    // Set before PriceFocusListener is attached, so its first comparison has a non-null value.
    this.lastPriceText = "";
    this.priceInput.setOnFocusChangeListener(new PriceFocusListener(this));
    // Focus goes to the first incomplete field: with code "600000" and an empty price, the price
    // field gets it.
    if (this.stockCodeInput.getText().length() != 6)
      this.stockCodeInput.requestFocus();
    else if (this.priceInput.getText().length() == 0)
      this.priceInput.requestFocus();
    else if (this.numberInput.getText().length() == 0)
      this.numberInput.requestFocus();
    applyTextSizes();
    applyCompactLayout();
    setupMethodRadios();
  }

  /**
   * Compact mode is chosen by extra "act" equal to "1". maxPriceView and minPriceView are assigned
   * only on this path and stay null otherwise. onResponseData touches them only when compactMode
   * is set.
   */
  private void applyCompactLayout()
  {
    if (this.compactMode)
    {
      this.mainFrame.setBackgroundResource(R.drawable.rect_white);
      this.headerView.setVisibility(8);
      this.priceTitleView.setTextColor(-16777216);
      this.availableNumTitleView.setTextColor(-16777216);
      this.availableNumView.setTextColor(-16777216);
      this.numberTitleView.setTextColor(-16777216);
      this.priceInput.setTextColor(-16777216);
      this.stockCodeInput.setTextColor(-16777216);
      for (int i = 0; i < 4; i++)
        ((TextView)findView(ColumnConfig.textViewIds[i])).setTextColor(-16777216);
      ((ViewStub)findView(R.id.ViewStub03)).inflate();
      this.maxPriceView = ((TextView)findView(R.id.MaxPrice));
      this.minPriceView = ((TextView)findView(R.id.MinPrice));
      TextView localTextView1 = (TextView)findView(R.id.TextView11);
      TextView localTextView2 = (TextView)findView(R.id.TextView12);
      // Sizes are divided by SessionState.fontScale: with fontScale 1.15, 23 becomes 20.
      localTextView1.setTextSize(23.0F / SessionState.fontScale);
      localTextView2.setTextSize(23.0F / SessionState.fontScale);
      this.maxPriceView.setTextSize(23.0F / SessionState.fontScale);
      this.minPriceView.setTextSize(23.0F / SessionState.fontScale);
      this.maxPriceView.setTextColor(-65536);
      this.minPriceView.setTextColor(-16711936);
      // Compact mode replaces the regular confirm button with ConfirmBtn1, whose listener uses the
      // same readyToSubmit gate.
      this.confirmButton.setVisibility(8);
      Button localButton = (Button)findView(R.id.ConfirmBtn1);
      localButton.setTextSize(22.0F / SessionState.fontScale);
      localButton.setOnClickListener(new CompactConfirmClickListener(this));
      this.stockCodeInput.disableKeyboard();
      this.priceInput.disableKeyboard();
      this.numberInput.disableKeyboard();
      return;
    }
    // Regular mode keeps the standard confirm button and the dark background.
    this.confirmButton.setVisibility(0);
    this.rootLayout.setBackgroundResource(R.drawable.rect_black);
    this.stockCodeInput.setTextColor(-16777216);
  }

  /**
   * Inflates the quick-pick stub, then gives each radio in ColumnConfig.buttonIds its own
   * MethodRadioListener, which reads that radio's tag to size the quantity. The radios enter the
   * hierarchy only on inflate, so inflation comes first.
   */
  private void setupMethodRadios()
  {
    ((ViewStub)findView(R.id.ViewStub02)).inflate();
    for (int i = 0; i < ColumnConfig.buttonIds.length; i++)
    {
      RadioButton localRadioButton = (RadioButton)findView(ColumnConfig.buttonIds[i]);
      localRadioButton.setTextSize(16.0F / SessionState.fontScale);
      localRadioButton.setOnCheckedChangeListener(new MethodRadioListener(this, localRadioButton));
    }
  }

  /**
   * Sets the available-count title from a string resource id and the value with a shares suffix.
   * "--" is the placeholder shown before data arrives and for a zero count.
   */
  private void showAvailableCount(int paramInt, String paramString)
  {
    String str = context.getResources().getString(paramInt);
    this.availableNumTitleView.setText(str);
    this.availableNumView.setText(paramString + " 股");
  }

  /**
   * Sets tradeType from the page key ("buy" gives 1, any other key gives 2), sets the compact
   * flag, and fills the unfiltered account lists from SessionState.getCurrentStock. Labels, button
   * look and the count placeholder are set only when that record exists. The method returns true
   * on every path, and the constructor ignores the result.
   */
  private boolean initFromArguments(PageIntent paramPageIntent)
  {
    if (paramPageIntent.key.equals("buy"))
    {
      this.tradeType = 1;
      this.headerView.setText("买    入");
    }
    else
    {
      this.tradeType = 2;
      this.headerView.setText("卖    出");
    }
    if (paramPageIntent.extras != null)
    {
      String str3 = paramPageIntent.extras.getString("act");
      if ((str3 != null) && (str3.equals("1")))
        this.compactMode = true;
    }
    ResponseData localResponseData = SessionState.getCurrentStock();
    if (localResponseData != null)
    {
      localResponseData.moveToFirst();
      while (!localResponseData.isAfterLast())
      {
        String str2 = localResponseData.getString("market");
        String str5 = localResponseData.getString("~market");
        String str4 = localResponseData.getString("secuid");
        this.secuids.add(str4);
        // Each label is the "~market" value followed by the secuid; the param string is what
        // submitOrder sends as the account.
        this.accountLabels.add(str5 + str4);
        this.accountParams.add("market=" + str2 + "&secuid=" + str4);
        localResponseData.next();
      }
      this.accountDropDown.setOptions(this.accountLabels);
      if (this.tradeType == 1)
      {
        this.priceTitleView.setText(R.string.buy_price);
        this.numberTitleView.setText(R.string.buy_number);
        this.availableLabelRes = R.string.available_buy_number;
        this.confirmButton.setBackgroundResource(R.drawable.red_zdf_btn);
        this.confirmButton.setText("买    入");
      }
      else
      {
        this.priceTitleView.setText(R.string.sell_price);
        this.numberTitleView.setText(R.string.sell_number);
        this.availableLabelRes = R.string.available_sell_number;
        this.confirmButton.setBackgroundResource(R.drawable.green_zdf_btn);
        this.confirmButton.setText("卖    出");
      }
      showAvailableCount(this.availableLabelRes, "--");
      // A code from the label's "code" parameter is set before StockCodeWatcher2 is attached, so
      // startLoading is called here directly.
      if (paramPageIntent.label != null)
      {
        String str1 = ResponseParser.getParam(paramPageIntent.label, "code");
        if ((str1 != null) && (str1.length() > 0))
        {
          this.stockCodeInput.setText(str1);
          startLoading();
          return true;
        }
      }
      return true;
    }
    return true;
  }

  /**
   * Rebuilds the three parallel lists, keeping only rows whose market equals paramString. Zero
   * matches clear and disable the drop-down, one match shows it fixed, and more matches enable a
   * choice. Afterwards the row whose secuid equals selectedSecuid is reselected. Without a current
   * stock record this throws, and onResponseData catches it.
   */
  private void loadAccountsForMarket(String paramString)
  {
    // All three lists are cleared together so their indices stay aligned.
    this.accountLabels.clear();
    this.accountParams.clear();
    this.secuids.clear();
    ResponseData localResponseData = SessionState.getCurrentStock();
    // The record is shared through SessionState and was already walked by initFromArguments, so it
    // is rewound first.
    localResponseData.moveToFirst();
    while (!localResponseData.isAfterLast())
    {
      String str1 = localResponseData.getString("market");
      String str2 = localResponseData.getString("~market");
      String str3 = localResponseData.getString("secuid");
      if (str1.equals(paramString))
      {
        this.secuids.add(str3);
        this.accountLabels.add(str2 + str3);
        this.accountParams.add("market=" + str1 + "&secuid=" + str3);
      }
      localResponseData.next();
    }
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
    // After refresh, selectedSecuid is empty, so the first account stays selected unless a row has
    // an empty secuid.
    for (int i = 0; i < this.secuids.size(); i++)
    {
      if ((this.selectedSecuid != null) && (this.selectedSecuid.equals(this.secuids.get(i))))
        this.accountDropDown.setSelectedIndex(i);
    }
  }

  /**
   * Applies the base class's titleTextSize to titles and drop-downs and headerTextSize to the
   * code, name, price and quantity. The header and confirm button scale by fontScale, so fontScale
   * 1.1 turns 22 into 20.
   */
  private void applyTextSizes()
  {
    for (int i = 0; i < 4; i++)
      ((TextView)findView(ColumnConfig.textViewIds[i])).setTextSize(titleTextSize);
    this.priceTitleView.setTextSize(titleTextSize);
    this.availableNumTitleView.setTextSize(titleTextSize);
    this.availableNumView.setTextSize(titleTextSize);
    this.numberTitleView.setTextSize(titleTextSize);
    this.stockCodeInput.setTextSize(headerTextSize);
    this.stockNameView.setTextSize(headerTextSize);
    this.priceInput.setTextSize(headerTextSize);
    this.numberInput.setTextSize(headerTextSize);
    this.methodDropDown.setTextSize(titleTextSize);
    this.accountDropDown.setTextSize(titleTextSize);
    this.headerView.setTextSize(24.0F / SessionState.fontScale);
    this.confirmButton.setTextSize(22.0F / SessionState.fontScale);
  }

  /**
   * Builds the lookup query from SessionState.buildMyFundQuery(7), a bsflag of 0B for buys or 0S
   * for sells, and the code. The price is appended only when the code equals lastStockCode, so the
   * first lookup of a new code sends none. For example, with lastStockCode "600000", code "600000"
   * and price "10.50", a buy query ends in "&bsflag=0B&stkcode=600000&price=10.50".
   */
  @Override
  public final Object getRequestData()
  {
    String str1 = "";
    if (this.stockCodeInput.getText().toString().equals(this.lastStockCode))
      str1 = "&price=" + this.priceInput.getText().toString();
    if (this.tradeType == 1)
      return SessionState.buildMyFundQuery(7) + "&bsflag=0B&stkcode=" + this.stockCodeInput.getText() + str1;
    return SessionState.buildMyFundQuery(7) + "&bsflag=0S&stkcode=" + this.stockCodeInput.getText() + str1;
  }

  /**
   * An empty record shows a toast and returns before any state changes. Otherwise the stock's data
   * is stored and the form is filled in. The suffix follows the market: code 000001 with market
   * "0" becomes 000001.1, and markets other than 0, 1, 2, 3, 6 and 7 keep the previous
   * fullStockCode.
   */
  @Override
  protected final void onResponseData(ResponseData paramResponseData, boolean paramBoolean)
  {
    if (!paramResponseData.isAfterLast())
    {
      this.stockName = paramResponseData.getString("stkname");
      // Recorded so the next request for this code includes the price.
      this.lastStockCode = this.stockCodeInput.getText().toString();
      this.availableCount = paramResponseData.getString("num");
      this.maxRiseValue = paramResponseData.getString("maxrisevalue");
      this.maxDownValue = paramResponseData.getString("maxdownvalue");
      if ((this.priceOverridden) || (this.defaultPrice == null))
        this.defaultPrice = paramResponseData.getString("price");
      this.marketCode = paramResponseData.getString("market");
      // The market code decides the suffix of the full stock code
      if ((this.marketCode.equals("0")) || (this.marketCode.equals("2")))
        this.fullStockCode = (this.stockCodeInput.getText() + ".1");
      else if ((this.marketCode.equals("1")) || (this.marketCode.equals("3")))
        this.fullStockCode = (this.stockCodeInput.getText() + ".2");
      else if ((this.marketCode.equals("6")) || (this.marketCode.equals("7")))
        this.fullStockCode = (this.stockCodeInput.getText() + ".5");
      if (this.compactMode)
      {
        this.maxPriceView.setText(this.maxRiseValue);
        this.minPriceView.setText(this.maxDownValue);
      }
    }
    else
    {
      Toast.makeText(this.context, "无此股票数据", 1).show();
      return;
    }
    // Names and values come from separate arrays per market. Within a market, buys and sells share
    // the names array but use different value arrays, and other markets use the other_market
    // arrays.
    if (this.tradeType == 1)
    {
      if (("0".equals(this.marketCode)) || ("2".equals(this.marketCode)))
      {
        this.buyMethodValues = this.context.getResources().getStringArray(R.array.sz_market_buy_methods_val);
        this.buyMethodNames = this.context.getResources().getStringArray(R.array.sz_market_bs_methods);
      }
      else if (("1".equals(this.marketCode)) || ("3".equals(this.marketCode)))
      {
        this.buyMethodValues = this.context.getResources().getStringArray(R.array.sh_market_buy_methods_val);
        this.buyMethodNames = this.context.getResources().getStringArray(R.array.sh_market_bs_methods);
      }
      else
      {
        this.buyMethodValues = this.context.getResources().getStringArray(R.array.other_market_buy_methods_val);
        this.buyMethodNames = this.context.getResources().getStringArray(R.array.other_market_bs_methods);
      }
    }
    else if (("0".equals(this.marketCode)) || ("2".equals(this.marketCode)))
    {
      this.buyMethodValues = this.context.getResources().getStringArray(R.array.sz_market_sell_methods_val);
      this.buyMethodNames = this.context.getResources().getStringArray(R.array.sz_market_bs_methods);
    }
    else if (("1".equals(this.marketCode)) || ("3".equals(this.marketCode)))
    {
      this.buyMethodValues = this.context.getResources().getStringArray(R.array.sh_market_sell_methods_val);
      this.buyMethodNames = this.context.getResources().getStringArray(R.array.sh_market_bs_methods);
    }
    else
    {
      this.buyMethodValues = this.context.getResources().getStringArray(R.array.other_market_sell_methods_val);
      this.buyMethodNames = this.context.getResources().getStringArray(R.array.other_market_bs_methods);
    }
    // The options follow the names array, which keeps their indices aligned with buyMethodValues
    // for submitOrder.
    this.methodDropDown.setOptions(StringUtils.toList(this.buyMethodNames));
    // True only when a name was already shown and differs from the new one, so a first load keeps
    // a price the user has typed.
    boolean nameChanged = (this.stockNameView.getText().length() != 0) && (!this.stockName.equals(this.stockNameView.getText().toString()));
    // Take the quoted price when no price is entered or another stock was loaded
    if ((this.priceInput.getText().length() <= 0) || (nameChanged))
      this.priceInput.setText(this.defaultPrice);
    this.stockNameView.setText(this.stockName);
    // A zero count shows the placeholder rather than 0.
    if (this.availableCount.equals("0"))
      showAvailableCount(this.availableLabelRes, "--");
    else
      showAvailableCount(this.availableLabelRes, this.availableCount);
    try
    {
      loadAccountsForMarket(this.marketCode);
    }
    catch (Exception localException)
    {
      // The account list keeps its previous content
    }
    // Resets the method choice, makes the price row visible again and moves entry to the quantity
    // field.
    this.methodDropDown.setSelectedIndex(0);
    onScrolled(0);
    this.numberInput.requestFocus();
    InputPopup.getInstance().setEditText(this.numberInput);
    // A TradingInfoPage parent receives the name, the full code and the two price limits.
    if ((this.parentView instanceof TradingInfoPage))
    {
      ((TradingInfoPage)this.parentView).setStockName(this.stockName);
      ((TradingInfoPage)this.parentView).setStockCode(this.fullStockCode);
      ((TradingInfoPage)this.parentView).setPriceTexts(this.maxRiseValue, this.maxDownValue);
    }
  }

  /**
   * Stores the parent and, when it is a TradingInfoPage, registers this panel with it as a
   * listener.
   */
  @Override
  public final void setParentView(CommunicationView paramCommunicationView)
  {
    this.parentView = paramCommunicationView;
    if ((paramCommunicationView instanceof TradingInfoPage))
      ((TradingInfoPage)paramCommunicationView).addListener(this);
  }

  /**
   * Loads the given code and remembers the given secuid. refresh must run first because it blanks
   * selectedSecuid. The value set afterwards lets loadAccountsForMarket reselect that account when
   * the response arrives.
   */
  @Override
  public final void handleResult(String paramString1, String paramString2)
  {
    refresh();
    this.selectedSecuid = paramString2;
    this.stockCodeInput.setText(paramString1);
    this.stockCodeInput.clearFocus();
    startLoading();
  }

  /**
   * readyToSubmit is set first, so every outcome allows a new submission. A true flag shows the
   * raw bytes as text in error dialog 99. A record with an error clears the form and shows its
   * message the same way. Any other record goes to onResponseData, with the flag false on that
   * path.
   */
  @Override
  protected final void handleResponse(byte[] paramArrayOfByte, boolean paramBoolean)
  {
    this.readyToSubmit = true;
    if (paramBoolean)
    {
      SessionState.dialogMessage = ResponseParser.toText(paramArrayOfByte);
      showErrorDialog(99);
      return;
    }
    ResponseData localResponseData = new ResponseData(paramArrayOfByte);
    if (localResponseData.hasError())
    {
      this.errorMessage = localResponseData.getErrorMessage();
      SessionState.dialogMessage = this.errorMessage;
      refresh();
      showErrorDialog(99);
    }
    else
    {
      onResponseData(localResponseData, paramBoolean);
    }
  }

  /**
   * Request code 17 is the one submitOrder uses for TradeConfirm. Result 1 clears the form and any
   * other result keeps it; either way, entry returns to the code field and menu item 1 is
   * selected. Other codes only reset readyToSubmit, and the method always returns false.
   */
  @Override
  public final boolean handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    this.readyToSubmit = true;
    switch (paramInt1)
    {
    case 17:
      if (paramInt2 == 1)
        refresh();
      this.stockCodeInput.requestFocus();
      InputPopup.getInstance().setEditText(this.stockCodeInput);
      MainMenuPopup.getInstance().selectItem(1);
      MainMenuPopup.getInstance().onPageStop();
      break;
    default:
      break;
    }
    return false;
  }

  /**
   * Clears the form and loads the given code, like handleResult but without choosing an account.
   */
  @Override
  public final void onText2(String paramString)
  {
    refresh();
    this.stockCodeInput.setText(paramString);
    this.stockCodeInput.clearFocus();
    startLoading();
  }

  /**
   * A positive offset hides the price title and field, and zero or less shows them. submitOrder
   * sends a price only while the field is visible.
   */
  @Override
  public final void onScrolled(int paramInt)
  {
    if (paramInt > 0)
    {
      this.priceTitleView.setVisibility(8);
      this.priceInput.setVisibility(8);
    }
    else
    {
      this.priceTitleView.setVisibility(0);
      this.priceInput.setVisibility(0);
    }
  }

  /**
   * A null price keeps the current price text. The price is set before the code, so any load the
   * code change starts finds it already in place.
   */
  public final void setStockAndPrice(String paramString1, String paramString2)
  {
    if (paramString2 != null)
      this.priceInput.setText(paramString2);
    this.stockCodeInput.setText(paramString1);
    startLoading();
  }

  /**
   * Blanks the code, name, price and quantity, forgets the chosen account, and resets both
   * drop-downs and the scroll state. It disables the method drop-down, which
   * StockCodeFocusListener enables again for a six-character code, and restores the count
   * placeholder. lastStockCode is kept.
   */
  @Override
  public final void refresh()
  {
    this.stockCodeInput.setText("");
    this.stockNameView.setText("");
    this.priceInput.setText("");
    this.numberInput.setText("");
    this.selectedSecuid = "";
    this.accountDropDown.setSelectedIndex(0);
    this.methodDropDown.setSelectedIndex(0);
    onScrolled(0);
    this.methodDropDown.setEnabled(false);
    if (this.tradeType == 1)
      this.availableLabelRes = R.string.available_buy_number;
    else
      this.availableLabelRes = R.string.available_sell_number;
    showAvailableCount(this.availableLabelRes, "--");
    this.stockCodeInput.requestFocus();
  }

  /**
   * A "--" price becomes "0" in the field. The selected string, not the field text, is compared
   * with lastPriceText, and a reload also needs a six-character code: with last "10.50", selecting
   * "10.60" reloads and stores "10.60".
   */
  @Override
  public final void onPriceSelected(String paramString)
  {
    if (!paramString.equals("--"))
      this.priceInput.setText(paramString);
    else
      this.priceInput.setText("0");
    if ((!paramString.equals(this.lastPriceText)) && (this.stockCodeInput.getText().length() == 6))
      startLoading();
    this.lastPriceText = this.priceInput.getText().toString();
  }

  /**
   * Submits through the same readyToSubmit gate as the confirm buttons.
   */
  @Override
  public final void onStart()
  {
    if (this.readyToSubmit)
    {
      this.readyToSubmit = false;
      submitOrder();
    }
  }

  /**
   * Blocks submission while a request is out; handleResponse sets the flag again.
   */
  @Override
  public final void sendRequest()
  {
    this.readyToSubmit = false;
    super.sendRequest();
  }

  // Hides the soft keyboard.
  public final void hideKeyboard()
  {
    ((InputMethodManager)this.context.getSystemService("input_method")).hideSoftInputFromWindow(this.stockCodeInput.getWindowToken(), 1);
  }

  /**
   * Checks that code, price and quantity are filled, the price is a decimal, the quantity is
   * digits and the account list is not empty. On failure it shows a toast and sets readyToSubmit
   * again. Otherwise it starts TradeConfirm with request code 17, which handleActivityResult
   * answers.
   */
  protected final void submitOrder()
  {
    if ((this.stockCodeInput.getText().length() == 0) || (this.priceInput.getText().length() == 0) || (!SessionState.isDecimal(this.priceInput.getText().toString())) || (this.numberInput.getText().length() == 0) || (!SessionState.isDigits(this.numberInput.getText().toString())) || (this.accountParams.isEmpty()))
    {
      StringUtils.showToast(this.context, this.context.getString(R.string.wrong_trade_data));
      this.readyToSubmit = true;
      return;
    }
    Intent localIntent = new Intent();
    localIntent.putExtra(TradeConfirm.KEY_CODE, this.stockCodeInput.getText().toString());
    localIntent.putExtra(TradeConfirm.KEY_NAME, this.stockNameView.getText().toString());
    localIntent.putExtra(TradeConfirm.KEY_TYPE, this.tradeType);
    // A price hidden by scrolling is left out of the extras.
    if (this.priceInput.getVisibility() == 0)
      localIntent.putExtra(TradeConfirm.KEY_PRICE, this.priceInput.getText().toString());
    localIntent.putExtra(TradeConfirm.KEY_NUMBER, this.numberInput.getText().toString());
    localIntent.putExtra(TradeConfirm.KEY_PAIR_INDEX, this.marketCode);
    // The account and method extras are taken from the parallel lists at the drop-downs' selected
    // indices.
    localIntent.putExtra(TradeConfirm.KEY_SECUID, (String)this.accountParams.get(this.accountDropDown.getSelectedIndex()));
    localIntent.putExtra(TradeConfirm.KEY_BS_FLAG, this.buyMethodValues[this.methodDropDown.getSelectedIndex()]);
    localIntent.putExtra(TradeConfirm.KEY_QUERY_METHOD, this.methodDropDown.getSelectedText());
    localIntent.setClass(this.context, TradeConfirm.class);
    if ((this.context instanceof BasicActivity))
      ((BasicActivity)this.context).setPageListener(this);
    ((BasicActivity)this.context).startActivityForResult(localIntent, 17);
  }
}
