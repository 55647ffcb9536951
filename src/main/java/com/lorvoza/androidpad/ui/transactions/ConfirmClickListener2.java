/*
 * Click handler for the regular confirm button, with the same gate: a click submits only while
 * readyToSubmit is set and clears it first.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class ConfirmClickListener2
  implements View.OnClickListener
{
  final StockTradePanel panel;

  ConfirmClickListener2(StockTradePanel paramStockTradePanel)
  {
    this.panel = paramStockTradePanel;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.panel.readyToSubmit)
    {
      this.panel.readyToSubmit = false;
      this.panel.submitOrder();
    }
  }
}
