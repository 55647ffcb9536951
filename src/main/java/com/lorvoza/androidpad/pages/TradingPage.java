/*
 * Builds the stock trading screen: MainLayout gets a TransactionOperation showing a
 * TradingInfoPage, then a TransactionQueryTabs pane, and the operation pane is published in
 * SessionState.tradeState. It resembles FinancialPage at index 2, but it sets no swipe mode, makes
 * the MainLayout background partly transparent and gives the query tabs asset weight 2.6 instead
 * of 0. scheduleRefresh and refreshOrders act on the query tabs once show has run.
 */
package com.lorvoza.androidpad.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.task.timer.DelayTimer;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.transactions.TradingInfoPage;
import com.lorvoza.androidpad.ui.transactions.TransactionOperation;
import com.lorvoza.androidpad.ui.transactions.TransactionQueryTabs;

public final class TradingPage extends BasePage {

  private TransactionQueryTabs orderPanel;

  public TradingPage(ViewGroup paramViewGroup, Context paramContext, PageIntent paramPageIntent)
  {
    super(paramViewGroup, paramContext, paramPageIntent);
  }

  public final BasePage show(int paramInt)
  {
    View localView = LayoutInflater.from(this.context).inflate(R.layout.stock_trading, null);
    this.container.addView(localView, new FrameLayout.LayoutParams(-1, -1));
    LinearLayout localLinearLayout1 = (LinearLayout)localView.findViewById(R.id.MainLayout);
    // Alpha 120 of 255; removeAllViews then empties whatever the layout file placed in MainLayout.
    localLinearLayout1.getBackground().setAlpha(120);
    localLinearLayout1.removeAllViews();
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -1);
    localLayoutParams1.weight = 1.0F;
    TransactionOperation localTransactionOperation = new TransactionOperation(this.context, this.intent);
    localTransactionOperation.setCurrentPanel(new TradingInfoPage(this.context, this.intent));
    localTransactionOperation.scheduleRefresh();
    localTransactionOperation.setPaneWeights(2.6F);
    localTransactionOperation.getRootView().setLayoutParams(localLayoutParams1);
    localLinearLayout1.addView(localTransactionOperation.getRootView(), localLayoutParams1);
    SessionState.tradeState = localTransactionOperation;
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, -1);
    localLayoutParams2.weight = 1.25F;
    this.orderPanel = new TransactionQueryTabs(this.context, this.intent);
    this.orderPanel.setAssetWeight(2.6F);
    this.orderPanel.buildTabs(18.0F / SessionState.fontScale, 3, 0);
    this.orderPanel.getRootView().setLayoutParams(localLayoutParams2);
    localLinearLayout1.addView(this.orderPanel.getRootView(), localLayoutParams2);
    return this;
  }

  public final void clearViews()
  {
    this.container.removeAllViews();
  }

  /**
   * Does nothing until show has created orderPanel; after that, the tabs are handed to DelayTimer
   * with a 5000 ms delay.
   */
  public final void scheduleRefresh()
  {
    if (this.orderPanel != null)
      DelayTimer.schedule(this.orderPanel, 5000L);
  }

  /**
   * Selects tab paramInt in the query tabs; before show it does nothing.
   */
  public final void refreshOrders(int paramInt)
  {
    if (this.orderPanel != null)
      this.orderPanel.selectTab(paramInt);
  }

  /**
   * Adds nothing to BasePage.destroy, and SessionState.tradeState still holds this page's
   * operation pane afterwards.
   */
  @Override
  public final void destroy()
  {
    super.destroy();
  }
}
