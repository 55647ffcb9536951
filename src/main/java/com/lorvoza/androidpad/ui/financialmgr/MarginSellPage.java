/*
 * Specializes the margin trade form as a sell page. It hides the trade method row, relabels the
 * header and the available quantity, and picks sell price methods by market code. A confirm result
 * of 1 refreshes the form and moves input back to the stock code.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.model.PageIntent;

public final class MarginSellPage extends MarginTradeBase {

   public MarginSellPage(Context context, PageIntent intent) {
      super(context, intent);
   }

   @Override
   public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      canSubmit = true;
      // Any request code re-enables submission. Only code 18 with result 1 also refreshes the
      // form, refocuses the stock code for the input popup and selects main menu item 1.
      switch(requestCode){
      case 18:
         if(resultCode==1){
            refresh();
            stockCodeEdit.requestFocus();
            InputPopup.getInstance().setEditText(stockCodeEdit);
            MainMenuPopup.getInstance().selectItem(1);
         }
         break;
      }
      return false;
   }

   @Override
   protected final void customizeForm() {
      availableLabelRes=R.string.available_sell_number_1;
      bsMethodRow.setVisibility(View.GONE);
      headerText.setText(context.getString(R.string.margin_sell));
      confirmBtn
            .setBackgroundResource(R.drawable.green_zdf_btn);
   }

   @Override
   protected final void loadBuyMethods() {
      // Market codes "0" and "2" use the sz arrays and "1" and "3" use the sh arrays. Any other
      // code, including null, uses the other-market arrays.
      if ("0".equals(market) || "2".equals(market)) {
         buyMethodValues = context.getResources().getStringArray(R.array.sz_market_sell_methods_val);
         buyMethodLabels = context.getResources().getStringArray(R.array.sz_market_bs_methods);
      } else if ("1".equals(market) || "3".equals(market)) {
         buyMethodValues = context.getResources().getStringArray(R.array.sh_market_sell_methods_val);
         buyMethodLabels = context.getResources().getStringArray(R.array.sh_market_bs_methods);

      } else {
         buyMethodValues = context.getResources().getStringArray(R.array.other_market_sell_methods_val);
         buyMethodLabels = context.getResources().getStringArray(R.array.other_market_bs_methods);
      }
      // Registers this page as the input popup's callback after the method arrays are set.
      InputPopup.getInstance().setCallback(this);
   }
   
}
