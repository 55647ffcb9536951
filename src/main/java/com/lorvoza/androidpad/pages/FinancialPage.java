/*
 * Builds a financial-management screen from an index from 0 to 6. MainLayout first gets a
 * TransactionOperation pane and then a TransactionQueryTabs pane. showByCode turns the intent key
 * into that index. show then sets intent extras, swipe mode, weights and starting pages by index,
 * and publishes the operation pane in SessionState.tradeState. refreshTrade and refreshFinance
 * pass later updates to the two panes.
 */
package com.lorvoza.androidpad.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.transactions.TradingInfoPage;
import com.lorvoza.androidpad.ui.transactions.TransactionOperation;
import com.lorvoza.androidpad.ui.transactions.TransactionQueryTabs;

public final class FinancialPage extends BasePage {

  private TransactionQueryTabs orderPanel;
  private TransactionOperation tradePanel;

  public FinancialPage(ViewGroup paramViewGroup, Context paramContext, PageIntent paramPageIntent)
  {
    super(paramViewGroup, paramContext, paramPageIntent);
  }

  public final BasePage showByCode()
  {
    // Keys map in order: "jtl" to 0, "jsf" to 1, "rzrq" to 2, "kfsjj" to 3, "jlc" to 4, "zndt" to
    // 5 and "xjzl" to 6. Any other key returns null and builds nothing.
    if (this.intent.key.equals("jtl"))
      return show(0);
    if (this.intent.key.equals("jsf"))
      return show(1);
    if (this.intent.key.equals("rzrq"))
      return show(2);
    if (this.intent.key.equals("kfsjj"))
      return show(3);
    if (this.intent.key.equals("jlc"))
      return show(4);
    if (this.intent.key.equals("zndt"))
      return show(5);
    if (this.intent.key.equals("xjzl"))
      return show(6);
    return null;
  }

  @Override
  public final BasePage show(int paramInt)
  {
    View localView = LayoutInflater.from(this.context).inflate(R.layout.fin_mgr_layout, null);
    this.container.addView(localView, new FrameLayout.LayoutParams(-1, -1));
    LinearLayout localLinearLayout1 = (LinearLayout)localView.findViewById(R.id.MainLayout);
    localLinearLayout1.removeAllViews();
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    localLayoutParams.weight = 1.0F;
    // Extras go into the shared intent before TransactionOperation is built from it, so the pane
    // is built with them; indexes 4 and 5 both set "jlc".
    if ((paramInt == 4) || (paramInt == 5))
      this.intent.putExtra("jlc", "1");
    if (paramInt == 1)
      this.intent.putExtra("jsf", "1");
    if (paramInt == 6)
      this.intent.putExtra("xjzl", "1");
    this.tradePanel = new TransactionOperation(this.context, this.intent);
    this.tradePanel.setPaneWeights(1.8F);
    this.tradePanel.getRootView().setLayoutParams(localLayoutParams);
    // Swiping stays on for indexes 0, 2, 3, 4 and 6, and is turned off for 1, 5 and any other
    // value.
    if ((paramInt != 0) && (paramInt != 2) && (paramInt != 3) && (paramInt != 4) && (paramInt != 6))
      this.tradePanel.setPagerSwipeable(false);
    else
      this.tradePanel.setPagerSwipeable(true);
    localLinearLayout1.addView(this.tradePanel.getRootView(), localLayoutParams);
    // A session-wide field: TradingPage sets it to its own pane and NewStockPage sets it to null.
    SessionState.tradeState = this.tradePanel;
    if (paramInt == 3)
      this.tradePanel.showPages();
    if ((paramInt == 4) || (paramInt == 5))
    {
      this.intent.putExtra("jlc", "1");
      this.tradePanel.showPages();
    }
    if (paramInt == 6)
      this.tradePanel.showPages();
    // Index 2 replaces the current panel with a TradingInfoPage and raises the pane weight from
    // 1.8 to 2.6.
    if (paramInt == 2)
    {
      TradingInfoPage localTradingInfoPage = new TradingInfoPage(this.context, this.intent);
      this.tradePanel.setCurrentPanel(localTradingInfoPage);
      this.tradePanel.setPaneWeights(2.6F);
    }
    this.tradePanel.scheduleRefresh();
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -1);
    localLayoutParams1.weight = 1.25F;
    this.orderPanel = new TransactionQueryTabs(this.context, this.intent);
    this.orderPanel.setAssetWeight(0.0F);
    // Tab text size shrinks as fontScale grows, so at fontScale 1.5 it is 18 / 1.5 = 12.
    this.orderPanel.buildTabs(18.0F / SessionState.fontScale, 3, 0);
    this.orderPanel.getRootView().setLayoutParams(localLayoutParams1);
    localLinearLayout1.addView(this.orderPanel.getRootView(), localLayoutParams1);
    return this;
  }

  public final void clearViews()
  {
    this.container.removeAllViews();
  }

  public final void refreshTrade(int paramInt)
  {
    if (this.orderPanel != null)
      this.orderPanel.selectTab(paramInt);
  }

  /**
   * Needs show to have run first; before that tradePanel is null.
   */
  public final void refreshFinance()
  {
    this.tradePanel.refreshFirstPage();
  }
}
