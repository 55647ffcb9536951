/*
 * Click handler that finishes the trading activity and then hides the soft keyboard through the
 * activity's static helper.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class TradingCloseClickListener
  implements View.OnClickListener
{
  final StockTradingActivity activity;

  TradingCloseClickListener(StockTradingActivity paramStockTradingActivity)
  {
    this.activity = paramStockTradingActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
    StockTradingActivity.hideSoftKeyboard(this.activity);
  }
}
