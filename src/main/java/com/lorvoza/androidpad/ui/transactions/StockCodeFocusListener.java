/*
 * When the code field gains focus, the input popup is routed to it. On any focus change, the
 * method drop-down is enabled for a code of exactly six characters.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;
import android.widget.TextView;

import com.lorvoza.androidpad.component.popup.InputPopup;

final class StockCodeFocusListener
  implements View.OnFocusChangeListener
{
  final StockTradePanel panel;

  StockCodeFocusListener(StockTradePanel paramStockTradePanel)
  {
    this.panel = paramStockTradePanel;
  }

  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (paramBoolean)
      InputPopup.getInstance().setEditText(this.panel.stockCodeInput);
    // Shorter codes disable the drop-down, and codes longer than six leave it as it is.
    if (((TextView)paramView).getText().length() < 6)
      this.panel.methodDropDown.setEnabled(false);
    while (((TextView)paramView).getText().length() != 6)
      return;
    this.panel.methodDropDown.setEnabled(true);
  }
}
