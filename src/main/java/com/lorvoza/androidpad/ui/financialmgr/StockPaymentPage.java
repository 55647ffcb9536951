/*
 * A sell form that loads in two steps. With sellMode 0 it requests the base query with
 * "&bsflag=0S" appended and hands the reply to the base class. It then switches to mode 1 and
 * posts a DelayedRefreshRunnable. That reload sends a separate credit query for the current fund
 * account and shows the reply's first field in valueText. The stock code comes from the "s" extra
 * and cannot be edited, and the header and request query come from the page intent.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.StringUtils;

public final class StockPaymentPage extends MarginTradeBase{
   /**
    * 0 while the form query is pending, 1 for the follow-up value query. applyTextSizes sets it
    * back to 0.
    */
   private int sellMode = 0;
   private TextView valueText;
   
   public StockPaymentPage(Context context, PageIntent intent) {
      super(context, intent);
      stockCodeEdit.setEnabled(false);
      valueText = (TextView) getContentView().findViewById(R.id.TextView06);
      customizeForm();
      if(intent.extras!=null){
         String stkcode = intent.extras.getString("s");
         headerText.setText(intent.group);
         requestQuery = intent.label;
         if(stkcode!=null)
            stockCodeEdit.setText(stkcode);
      }
      // Focus, the no-extract IME option and the keyboard all go to the quantity field, because
      // the stock code is disabled.
      numberEdit.requestFocus();
      numberEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      numberEdit.setAnchorView(rootView);
      StringUtils.showKeyboard(context, numberEdit);
   }
   
   @Override
   public final Object getRequestData() {
      String request;
      if(sellMode==0){
         request = super.getRequestData()+"&bsflag=0S";
      }else{
         // Rewinds the shared fund cursor if another walk left it past the end, before fundid is
         // read.
         ResponseData records = SessionState.getFundRecords();
         if(records.isAfterLast()){
            records.moveToFirst();
         }         
         request = "tc_mfuncno=500&tc_sfuncno=75&creditid=0&moneytype=0&"+
         SessionState.commonParams+"&fundid="+records.getString("fundid");
      }
      return request;
   }

   @Override
   protected final void onResponseData(ResponseData records, boolean moveFirst) {
      if(sellMode==0){
         super.onResponseData(records, moveFirst);
         // The mode switches before the reload is posted, so the posted startLoading calls
         // getRequestData in mode 1.
         sellMode=1;
         uiHandler.post(new DelayedRefreshRunnable(this));
      }else{
         // Mode 1 shows only column 0 of the current record.
         String text = records.getString(0);
         valueText.setText(text);
      }
   }

   @Override
   public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      // Any request code re-enables submission. Only code 18 with result 1 also refreshes the
      // form.
      canSubmit = true;
      switch(requestCode){
      case 18:
         if(resultCode==1)
            refresh();
         break;
      }
      return false;
   }

   @Override
   protected final void customizeForm() {
      priceLabel.setText("卖出价格：");
      numberLabel.setText("卖出数量：");
      availableView.setText("最大可卖：");
      headerText.setText(context.getString(R.string.stock_payment));
      availableLabelRes = R.string.available_sell_number2;
      cancelBtn.setVisibility(View.VISIBLE);
   }

   @Override
   protected final void loadBuyMethods() {
      // Uses the same market-code choice of sell method arrays as the margin sell page.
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
      InputPopup.getInstance().setCallback(this);
   }

   /**
    * Only resets sellMode to 0, so the next load requests the form data again and repeats the
    * two-step load.
    */
   public final void applyTextSizes() {
      sellMode = 0;
   }
}
