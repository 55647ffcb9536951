/*
 * Watches the stock code field. Once its text is six characters long, it marks the price as
 * overridden so the next response replaces defaultPrice, hides the keyboard, drops focus and
 * starts loading.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.text.Editable;
import android.text.TextWatcher;

final class StockCodeWatcher2
  implements TextWatcher
{
  final StockTradePanel panel;

  StockCodeWatcher2(StockTradePanel paramStockTradePanel)
  {
    this.panel = paramStockTradePanel;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // This runs on every change, so setting a six-character code from code also starts a load.
    if (this.panel.stockCodeInput.getText().length() == 6)
    {
      this.panel.priceOverridden = true;
      this.panel.hideKeyboard();
      this.panel.stockCodeInput.clearFocus();
      this.panel.startLoading();
    }
  }
}
