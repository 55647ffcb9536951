/*
 * Keeps the trading pager in step with its radio buttons and panels. Selecting page 0 checks the
 * first radio, loads the activity's stock code into the buy panel and clears the sell panel. Any
 * other page does the reverse with the second radio, so only the shown panel holds data.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.support.v4.view.ViewPager;

final class TradingPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final StockTradingActivity activity;

  TradingPageChangeListener(StockTradingActivity paramStockTradingActivity)
  {
    this.activity = paramStockTradingActivity;
  }

  @Override
  public final void onPageScrollStateChanged(int paramInt)
  {
  }

  @Override
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    if (paramInt == 0)
    {
      this.activity.firstRadioButton.setChecked(true);
      this.activity.buyPanel.setStockAndPrice(this.activity.stockCode, null);
      this.activity.sellPanel.refresh();
    }
    else
    {
      this.activity.secondRadioButton.setChecked(true);
      this.activity.sellPanel.setStockAndPrice(this.activity.stockCode, null);
      this.activity.buyPanel.refresh();
    }
  }
}
