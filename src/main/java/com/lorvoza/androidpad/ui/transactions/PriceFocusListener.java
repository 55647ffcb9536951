/*
 * When the price field loses focus, reloads the stock data if the price text changed since the
 * last check and a six-character code is entered, then records the current text.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class PriceFocusListener
  implements View.OnFocusChangeListener
{
  final StockTradePanel panel;

  PriceFocusListener(StockTradePanel paramStockTradePanel)
  {
    this.panel = paramStockTradePanel;
  }

  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (!paramBoolean)
    {
      if ((!this.panel.priceInput.getText().toString().equals(this.panel.lastPriceText)) && (this.panel.stockCodeInput.getText().length() == 6))
        this.panel.startLoading();
      this.panel.lastPriceText = this.panel.priceInput.getText().toString();
    }
  }
}
