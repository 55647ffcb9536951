/*
 * Shows a popup form for confirming a collateral transfer and passes the final check to
 * MarginTradeConfirm. The constructor fills the labels from the page extras and the shared fund
 * records, adds a cancel button to the header, and registers the page with the input popup. A
 * submission starts from the confirm button or from the input popup's confirm or start key, and
 * canSubmit keeps only one pending at a time. submitTrade builds the request from the form, this
 * page's requestQuery and the account fragment. A confirm result of 1 is passed on as the popup's
 * own result.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.PopupActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

public final class CollateralTransferConfirmPage extends CommunicationView
      implements InputCallback {
   private FrameLayout headerFrame;
   private TextView headerText;
   private EditText stockCodeEdit;
   private TextView stockNameText;
   private TextView accountText;
   private TextView directionText;
   private TextView balanceText;
   /**
    * Available balance string from the extras. QuickPercentFocusListener reads it to compute a
    * quantity and treats null or empty as zero.
    */
   protected String balance;
   private Button confirmButton;
   /**
    * Package-private so that QuickPercentFocusListener can write computed quantities into it.
    */
   CustEditText quantityEdit;

   private Button cancelButton;

   /**
    * Guards against double submission. It is cleared before submitTrade and set back when the
    * quantity is empty or when any activity result arrives.
    */
   protected boolean canSubmit = true;
   /**
    * Query fragment "market=...&secuid=..." taken from the fund row whose market matches the
    * extras. It stays null if no row matches.
    */
   protected String marketSecuid;
   protected String[] directions;

   public CollateralTransferConfirmPage(Context context, PageIntent intent) {
      super(context, R.layout.collateraltransfer, intent);
      setSecure(false);
      headerFrame = (FrameLayout) findView(R.id.HeaderFrame);
      headerText = (TextView) findView(R.id.HeaderText);
      stockCodeEdit = (EditText) findView(R.id.EditText01);
      stockNameText = (TextView) findView(R.id.TextView07);
      accountText = (TextView) findView(R.id.TextView02);
      directionText = (TextView) findView(R.id.TextView04);

      balanceText = (TextView) findView(R.id.TextView09);
      confirmButton = (Button) findView(R.id.ConfirmBtn);

      quantityEdit = (CustEditText) findView(R.id.EditText02);
      quantityEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      quantityEdit.setAnchorView(rootView);
      quantityEdit.requestFocus();
      cancelButton = new Button(context);
      cancelButton.setText(context.getString(R.string.btn_Cancel));
      cancelButton.setBackgroundResource(R.drawable.button_selector);
      cancelButton.setTextColor(Color.WHITE);
      LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.LEFT;
      headerFrame.addView(cancelButton, params);
      cancelButton.setOnClickListener(new PopupCloseListener(this,context));
      confirmButton.setOnClickListener(new TransferConfirmClickListener(this));

      fillFromExtras();
      applyTextSizes();
      applyKeypadTextSizes();
      // Registers this page so that the shared input popup's confirm and start keys call onConfirm
      // and onStart.
      InputPopup.getInstance().setCallback(this);
   }

   final void submitTrade() {
      // An empty quantity shows an error and re-enables submission at once, because no confirm
      // activity will return to do so.
      if (quantityEdit.getText().toString().equals("")) {
         Toast.makeText(context, R.string.wrong_trade_data, Toast.LENGTH_SHORT)
               .show();
         canSubmit = true;
      } else {
         Intent intent = new Intent();
         ResponseData records = SessionState.getFundRecords();
         // Rewinds the shared fund cursor if a previous walk left it past the end, as
         // fillFromExtras does.
         if(records.isAfterLast()){
            records.moveToFirst();
         }
         // creditflag and creditid are copied from this page's own requestQuery. Stock code and
         // quantity come from the form, and market and secuid come from marketSecuid.
         intent.putExtra("requrl", "tc_mfuncno=500&tc_sfuncno=6&trdpwd="
               + SessionState.tradePassword + "&fundid="+records.getString("fundid")+"&stkcode="
               + stockCodeEdit.getText() + "&creditflag="
               + ResponseParser.getParam(requestQuery, "creditflag")
               + "&creditid="
               + ResponseParser.getParam(requestQuery, "creditid")
               + "&qty=" + quantityEdit.getText() + "&"
               + marketSecuid);
         // Display values for the confirm screen, read as plain strings from the current labels
         // and fields.
         intent.putExtra("operate", headerText.getText().toString());
         intent.putExtra("direction", directionText.getText().toString());
         intent.putExtra("stkcode", stockCodeEdit.getText().toString());
         intent.putExtra("stkname", stockNameText.getText().toString());
         intent.putExtra("quantity", quantityEdit.getText().toString());
         intent.setClass(context, MarginTradeConfirm.class);
         // Request code 18 is the one handleActivityResult matches. If the context is not a
         // BasicActivity, nothing is launched and canSubmit stays false.
         if (context instanceof BasicActivity) {
            ((BasicActivity)context).setPageListener(this);
            ((BasicActivity) context).startActivityForResult(intent, 18);
         }
      }
   }

   @Override
   protected final void onResponseData(ResponseData responseData, boolean isFirst){

   }
   
   /**
    * Walks every fund row. Each row whose market equals the extras' market overwrites the account
    * label and marketSecuid, so the last match wins. The walk leaves the shared cursor after the
    * last row.
    */
   private void fillFromExtras() {
      Bundle ext = callback.extras;
      ResponseData records = SessionState.getFundRecords();
      records.moveToFirst();
      while (!records.isAfterLast()) {
         String market = records.getString("market");
         String marketName = records.getString("~market");
         String secuId = records.getString("secuid");
         if (market.equals(ext.getString("market"))) {
            accountText.setText(marketName + secuId);
            marketSecuid = "market=" + market + "&secuid=" + secuId;
         }
         records.next();
      }
      
      // busiflag indexes the direction array. CollateralTransferPage passes its transferType here,
      // which is 0 or the chosen drop-down position.
      directions = context.getResources().getStringArray(R.array.collateral_transfer_direction);
      directionText.setText(directions[ext.getInt("busiflag")]);
      stockCodeEdit.setText(ext.getString("stkcode"));
      stockNameText.setText(ext.getString("stkname"));
      balanceText.setText(ext.getString("balance"));
      balance = ext.getString("balance");
   }

   /**
    * Gives the first ten label ids in ColumnConfig.textViewIds the title size. The fixed sizes are
    * divided by SessionState.fontScale, so with a scale of 2 the header uses 12 and the confirm
    * button 11.
    */
   private void applyTextSizes() {
      TextView tempView = new TextView(context);
      for (int i = 0; i < 10; i++) {
         tempView = (TextView) findView(ColumnConfig.textViewIds[i]);
         tempView.setTextSize(titleTextSize);
      }
      stockCodeEdit.setTextSize(titleTextSize);
      quantityEdit.setTextSize(titleTextSize);
      headerText.setTextSize(24f/SessionState.fontScale);
      confirmButton.setTextSize(22f/SessionState.fontScale);
      cancelButton.setTextSize(15f/SessionState.fontScale);
   }

   /**
    * Each keypad button gets the scaled size and a focus listener that fills the quantity from the
    * balance when that button gains focus.
    */
   private void applyKeypadTextSizes() {
      Button btn;
      for (int i = 0; i < ColumnConfig.buttonIds.length; i++) {
         btn = (Button) findView(ColumnConfig.buttonIds[i]);
         btn.setTextSize(16f/SessionState.fontScale);
         btn.setOnFocusChangeListener(new QuickPercentFocusListener(this,btn));
      }
   }

   @Override
   public final boolean handleActivityResult(int requestCode, int resultCode,
         Intent data) {
      // Re-enabled for any request code, so the form accepts another confirm after the confirm
      // activity closes.
      canSubmit = true;
      switch(requestCode){
      case 18:
         // A result of 1 from the confirm activity becomes this popup's own result of 1, which the
         // opening page reacts to.
         if(resultCode==1){
            ((PopupActivity)context).setResult(1);
         }
         break;
      }
      return false;
   }

   @Override
   public final void onConfirm() {
      // Like the confirm button, this is ignored while a submission is pending.
      if (canSubmit) {
         canSubmit = false;
         submitTrade();
      }
   }

   /**
    * Empties only the quantity. The stock code and the labels keep their values.
    */
   public final void clearInput() {
      quantityEdit.setText("");
   }

   @Override
   public final void onStart() {
      onConfirm();
   }

   @Override
   public final CustEditText getEditText() {
      return quantityEdit;
   }
}
