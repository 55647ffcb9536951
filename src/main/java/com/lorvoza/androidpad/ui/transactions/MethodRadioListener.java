/*
 * Fills the quantity field when a quick-pick radio button is checked, using a share of the panel's
 * available count.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.lorvoza.androidpad.component.popup.InputPopup;

final class MethodRadioListener
  implements CompoundButton.OnCheckedChangeListener
{
  private final RadioButton button;
  final StockTradePanel panel;

  MethodRadioListener(StockTradePanel paramStockTradePanel, RadioButton paramRadioButton)
  {
    this.panel = paramStockTradePanel;
    this.button = paramRadioButton;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.panel.hideKeyboard();
      // The tag holds either "button3" or the fraction of the available count to fill in
      String str = (String)this.button.getTag();
      // A null or empty count gives zero.
      float f = 0.0F;
      if ((this.panel.availableCount != null) && (!this.panel.availableCount.equals("")))
        f = Float.parseFloat(this.panel.availableCount);
      int i;
      // Buys round down to hundreds: with 1250 available, tag "0.5" gives 625 and then 600, and
      // "button3" gives 1250/300=4 and then 400. Sells skip the rounding and give 625 and 416.
      if (str.equals("button3"))
      {
        if (this.panel.tradeType == 1)
          i = (int)f / 300 * 100;
        else
          i = (int)f / 3;
      }
      else if (this.panel.tradeType == 1)
        i = (int)(f * Float.parseFloat(str)) / 100 * 100;
      else
        i = (int)(f * Float.parseFloat(str));
      this.panel.numberInput.setText(String.valueOf(i));
      // The popup's pending input is cleared after the field is filled.
      InputPopup.getInstance().clearInput();
    }
  }
}
