/*
 * Lists records in a query panel and, on Confirm, opens a repayment popup for the selected row.
 * The trade type read from the page extras at construction picks the action, request string and
 * title that the popup gets. A result of 1 from that popup resets paging and reloads the list.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.PopupActivity;

public final class CashRepayPage extends QueryPanel {
   /**
    * Read once from the "tradetype" extra. Only "buytorepay" and "stocktorepay" add action,
    * request and title extras in submitRepay; any other value sends just the stock code and u=-1.
    */
   private String tradeType;

   public CashRepayPage(Context context, PageIntent intent) {
      super(context, intent);
      active = true;
      tradeType = intent.extras.getString("tradetype");
      rightBtn.setVisibility(View.VISIBLE);
      rightBtn.setText(context.getString(R.string.btn_Confirm));
      rightBtn.setOnClickListener(new RepayClickListener(this));
   }

   public final void submitRepay() {
      // Does nothing without a valid selected row. moveTo makes getString read that row.
      if(records!=null && records.getRowCount()>selectedRow){
         records.moveTo(selectedRow);
         String stockCode = records.getString("stkcode");
         Intent reqIntent = new Intent();
         reqIntent.putExtra("s",stockCode);
         reqIntent.putExtra("u", -1);
         if (tradeType.equals("buytorepay")) {//买券还券
            reqIntent.putExtra("a", "buytorepay");
            reqIntent.putExtra("r", "tc_mfuncno=500&tc_sfuncno=4&creditid=0&creditflag=2");
            reqIntent.putExtra("w",  "买券还券");
         } else if (tradeType.equals("stocktorepay")) {
            reqIntent.putExtra("a", "stocktorepay");
            reqIntent.putExtra("r", "tc_mfuncno=500&tc_sfuncno=4&creditid=0&creditflag=4");
            reqIntent.putExtra("w",  "现券还券");
         }
         reqIntent.setClass(context, PopupActivity.class);
         ((MainFrame) context).setPageListener(this);
         if (context instanceof MainFrame) {
            ((MainFrame) context).startActivityForResult(reqIntent, 18);
         }
      }
   }
   
   @Override
   public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      // Any other result code leaves the list as it is.
      if(resultCode==1)
      {
         resetPaging();
         startLoading();
      }
      return false;
   }
}
