/*
 * Click handler for the compact-mode confirm button: it submits only while readyToSubmit is set,
 * clearing the flag first so repeated clicks are ignored.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class CompactConfirmClickListener
  implements View.OnClickListener
{
  final StockTradePanel panel;

  CompactConfirmClickListener(StockTradePanel paramStockTradePanel)
  {
    this.panel = paramStockTradePanel;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.panel.readyToSubmit)
    {
      this.panel.readyToSubmit = false;
      this.panel.submitOrder();
    }
  }
}
