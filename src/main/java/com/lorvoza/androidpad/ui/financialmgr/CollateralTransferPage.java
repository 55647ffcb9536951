/*
 * Lists collateral positions for one of the transfer directions in R.array.transfer_type and opens
 * a popup to transfer the selected holding. The left drop-down changes transferType. Both the list
 * request's busiflag and the popup's request string and busiflag extra depend on that value. The
 * popup receives the row's code, name, available quantity, account and market in a Bundle under
 * BasicActivity.keyPrefix. A result of 1 from the popup reloads the list.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.PopupActivity;
import com.lorvoza.androidpad.utils.StringUtils;

public final class CollateralTransferPage extends QueryPanel implements
      AdapterView.OnItemClickListener{
   /**
    * Index into R.array.transfer_type. Direction 0 is the one shown in the initial title.
    */
   int transferType = 0;
   
   public CollateralTransferPage(Context context, PageIntent intent) {
      super(context, intent);
      disableColorCoding();
      titleView.setText(context.getString(R.string.collateral_transfer)+"-"+
            context.getResources().getStringArray(R.array.transfer_type)[0]);
      leftDropDown.setVisibility(View.VISIBLE);
      leftDropDown.setText(context.getString(R.string.transfer_dir_btn));
      leftDropDown.setItemsArray(R.array.transfer_type);
      leftDropDown.getListView().setOnItemClickListener(this);
      rightBtn.setText(context.getString(R.string.btn_Confirm));
      rightBtn.setVisibility(View.VISIBLE);
      rightBtn.setOnClickListener(new CollateralTransferClickListener(this));
      // Runs after transferType and the widgets are set, because getRequestData reads transferType.
      loadData();
   }

   /** Opens the transfer popup for the selected collateral row. */
   static void openTransferPopup(CollateralTransferPage page) {
      // Does nothing unless the selected row exists. moveTo positions the cursor so that the
      // getString calls read that row.
      if(page.records!=null && page.records.getRowCount()>page.selectedRow){
         page.records.moveTo(page.selectedRow);
         String stockCode = page.records.getString("stkcode");
         String stockName = page.records.getString("stkname");
         String balance = page.records.getString("stkavl");
         String secuId = page.records.getString("secuid");
         String market = page.records.getString("market");
         Bundle ext = new Bundle();
         ext.putString("stkcode", stockCode);
         ext.putString("stkname",stockName);
         ext.putString("balance", balance);
         ext.putString("secuid", secuId);
         ext.putString("market", market);
         ext.putInt("busiflag", page.transferType);
         Intent reqIntent = new Intent();
         reqIntent.putExtra("u", -1);
         reqIntent.putExtra("a", "collateraltransfer");
         // Direction 0 sends creditflag 6, and every other direction sends creditflag 5.
         reqIntent.putExtra("r", page.transferType==0?"creditflag=6&creditid=0":"creditflag=5&creditid=0");
         reqIntent.putExtra("w",  "担保品划转");
         reqIntent.putExtra(BasicActivity.keyPrefix,ext);
         reqIntent.setClass(page.context, PopupActivity.class);
         ((MainFrame)page.context).setPageListener(page);
         if (page.context instanceof MainFrame) {
            ((MainFrame)page.context).startActivityForResult(reqIntent,18);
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
      // Keeps the part of requestQuery after "opt?". It appends the common session parameters,
      // fundid, fixed poststr=0 and count=999, and the current direction as busiflag.
      return StringUtils.substringAfter(requestQuery, "opt?")
      +"&"+SessionState.commonParams+"&fundid="+records.getString("fundid")+"&poststr=0&count=999&busiflag="+transferType;
   }

   @Override
   public final boolean handleActivityResult(int requestCode, int resultCode,
         Intent data) {
      if(resultCode==1)
         startLoading();
      return false;
   }

   @Override
   public final void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
      // The title follows the tapped item every time, but the list reloads only when the direction
      // actually changes.
      leftDropDown.dismissPopup();
      leftDropDown.selectItem(position);
      titleView.setText(context.getString(R.string.collateral_transfer)+"-"+
            context.getResources().getStringArray(R.array.transfer_type)[position]);
      if(position!=transferType){
         transferType = position;
         startLoading();
      }
   }
}
