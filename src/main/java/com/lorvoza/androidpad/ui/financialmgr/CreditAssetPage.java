/*
 * Shows one of two credit views, switched by the right button through CreditModeToggleListener.
 * creditMode 0 loads with sub-function 74 and mode 1 with sub-function 70. The button label always
 * names the view not currently shown.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.model.PageIntent;

public final class CreditAssetPage extends QueryPanel {
   /**
    * Holds only 0 or 1. updateLabels reads it to set the title, the button label and requestQuery.
    */
   int creditMode = 0;
   
   public CreditAssetPage(Context context, PageIntent intent) {
      super(context, intent);
      rightBtn.setVisibility(View.VISIBLE);
      rightBtn.setOnClickListener(new CreditModeToggleListener(this));
      // Sets requestQuery, so it must run before loadData.
      updateLabels();
      loadData();
   }

   final void updateLabels() {
      if(creditMode==0){
         titleView.setText(context.getString(R.string.credit_asset));
         rightBtn.setText(context.getString(R.string.credit_cell));
         requestQuery="tc_mfuncno=500&tc_sfuncno=74&moneytype=0";
      }else{
         titleView.setText(context.getString(R.string.credit_cell));
         rightBtn.setText(context.getString(R.string.credit_asset));
         requestQuery="tc_mfuncno=500&tc_sfuncno=70&moneytype=0";
      }
   }
}
