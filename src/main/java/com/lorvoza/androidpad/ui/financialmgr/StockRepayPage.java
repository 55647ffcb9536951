/*
 * Lists records for the current fund account and, on Confirm, opens a sell-to-repay popup for the
 * selected row's stock code. A result of 1 from that popup reloads the list.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.PopupActivity;
import com.lorvoza.androidpad.utils.StringUtils;

public final class StockRepayPage extends QueryPanel {
   public StockRepayPage(Context context, PageIntent intent) {
      super(context, intent);
      disableColorCoding();
      rightBtn.setVisibility(View.VISIBLE);
      rightBtn.setText(context.getString(R.string.btn_Confirm));
      rightBtn.setOnClickListener(new StockRepayClickListener(this));
   }
   
   public final void submitStockRepay(){
      // Requires a selected row in range, and the cursor on a row after moveTo, before it builds
      // the popup intent.
      if(records!=null && records.getRowCount()>selectedRow){
         records.moveTo(selectedRow);
         if(!records.isAfterLast()){
            Intent i = new Intent();
            i.putExtra("a", "stockpayment");
            i.putExtra("u", -1);
            i.putExtra("r", "tc_mfuncno=500&tc_sfuncno=4&creditid=0&creditflag=7");
            i.putExtra("w", "卖券还款");
            i.putExtra("s", records.getString("stkcode"));
           
            i.setClass(context, PopupActivity.class);
            // Request code 0 is not checked by handleActivityResult, which reacts to result code 1
            // alone.
            if (context instanceof BasicActivity)
               ((BasicActivity) context).setPageListener(this);
            ((Activity)context).startActivityForResult(i, 0);
         }
      }
   }
   
   @Override
   public final Object getRequestData() {
      // Rewinds the shared fund cursor if another walk left it past the end, before fundid is
      // read.
      ResponseData records = SessionState.getFundRecords();
      if(records.isAfterLast()){
         records.moveToFirst();
      }
      // Keeps the part of requestQuery after "opt?" and appends the common session parameters and
      // fundid.
      return StringUtils.substringAfter(requestQuery, "opt?")
      +"&"+SessionState.commonParams+"&fundid="+records.getString("fundid");
   }

   @Override
   public final boolean handleActivityResult(int requestCode, int resultCode,
         Intent data) {
      if(resultCode==1)
         startLoading();
      return false;
   }
}
