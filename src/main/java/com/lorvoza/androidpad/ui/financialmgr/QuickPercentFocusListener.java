/*
 * Fills the confirm page's quantity when a keypad button gains focus, using the button's tag and
 * the page's balance.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;
import android.widget.Button;

final class QuickPercentFocusListener implements View.OnFocusChangeListener {
   final CollateralTransferConfirmPage page;
   private final Button button;

   QuickPercentFocusListener(CollateralTransferConfirmPage marginTradeRequestConfirm, Button btn2) {
      page = marginTradeRequestConfirm;
      button = btn2;
   }

   @Override
   public final void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
         String percent = (String) button.getTag();
         float fBalance = page.balance!=null && !page.balance.equals("")?Float.parseFloat(page.balance):0;
         int sellNum;
         // Quantities round down to hundreds. Balance 1250 with tag "0.5" gives 625, then 600. Tag
         // "button3" gives 1250/300=4, then 400. A null or empty balance gives 0.
         if(percent.equals("button3"))
            sellNum = ((int)fBalance/300)*100;
         else
            sellNum = ((int)(fBalance*Float.parseFloat(percent))/100)*100;
         page.quantityEdit.setText(String.valueOf(sellNum));
      }
   }
}
