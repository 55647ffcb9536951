/*
 * Drives a fund lookup table whose request string lives in requestQuery and is paged by a row
 * index into the table's key list. A query can come from three routes: a code typed into the input
 * popup (onConfirm()), entry 0 picked in the dropdown popup (onConfirm(List)), or a result from
 * the query options screen under request code 19. Each route turns on poststr mode, zeroes
 * selectedRow, resets the list, calls updateQuery and then starts loading. In poststr mode,
 * nextPage and prevPage move selectedRow and rewrite the poststr parameter with the key at that
 * row; otherwise paging goes to the base class. The action dropdown acts on the TradingCode of the
 * highlighted row.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.component.ConfirmListener;
import com.lorvoza.androidpad.component.popup.DropdownPopup;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Fund lookup page. In poststr mode, paging walks the table's key list by selectedRow instead of
 * using the base class paging.
 */
public final class FundCodeQuery extends FundPageBase implements AdapterView.OnItemClickListener, ConfirmListener, InputCallback {
   /**
    * Holds the fund code that onConfirm() reads to build a query.
    */
   private EditText codeInput;
   /**
    * Only element 0 is read: a map whose "intent" entry holds a PageIntent, and the label of that
    * PageIntent is the base query URL.
    */
   private List queryItems;

   @Override
   public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      // Only request code 19 gets any handling, and every path returns false.
      switch(requestCode) {
      case 19:
         if(resultCode == 1 && data != null) {
            // The options screen returns a complete query string under extra "p", and it replaces
            // requestQuery outright.
            this.requestQuery = data.getExtras().getString("p");
            this.poststrMode = true;
            this.selectedRow = 0;
            this.listView.reset();
            this.updateQuery();
            this.startLoading();
         }
      default:
         return false;
      }
   }

   protected FundCodeQuery() {
      super(null, null);
   }

   @Override
   public final void onConfirm(List codes) {
      DropdownPopup.getInstance().dismiss();
      // codes holds the popup's selected index per column, and only the first column is used.
      int selection = ((Integer)codes.get(0)).intValue();
      if(selection == 0) {
         this.selectedRow = 0;
         this.listView.reset();
         this.updateQuery();
         this.poststrMode = true;
         this.requestQuery = ((PageIntent)((Map)this.queryItems.get(0)).get("intent")).label;
         // Keeps only the text after "curqry?", so a label ending in "curqry?a=1" leaves "a=1"
         // before the paging parameters are appended.
         this.requestQuery = StringUtils.substringAfter(this.requestQuery, "curqry?");

         String poststr;
         try {
            poststr = "";
            // The inherited poststrKey decides whether any paging parameter is sent; when it is
            // null or empty, the suffix carries only qryflag and count.
            if(poststrKey != null && !poststrKey.equals("")) {
               // Row 0 sends an empty poststr. Later rows send the table key at selectedRow under
               // poststrKey.
               if(poststrValue == null || this.selectedRow == 0) {
                  poststr = "&poststr=";
               } else {
                  String key = (String)this.listView.getKeys().get(this.selectedRow);
                  poststr = "&" + poststrKey + "=" + key;
               }
            }

            // Example: "a=1" at row 0 becomes "a=1&&qryflag=0&count=20&poststr=", which asks for
            // the first page of 20 rows.
            this.requestQuery += "&&qryflag=0&count=20" + poststr;
         } catch (Exception e) {
            Log.i("exception", "exception in setReqUrl");
         }

         this.startLoading();
      } else {
         // Other selections open the query options screen
         Intent intent = new Intent();
         // The selection index travels under BasicActivity.keyPrefix. Registering this page as the
         // page listener routes the screen's result back to handleActivityResult with code 19.
         intent.putExtra("u", IntentKeys.querySelections);
         intent.putExtra(BasicActivity.keyPrefix, selection);
         intent.setClass(this.context, FundQuerySelections.class);
         ((MainFrame)this.context).setPageListener(this);
         ((MainFrame)this.context).startActivityForResult(intent, 19);
      }

   }

   @Override
   public final void onConfirm() {
      String code = this.codeInput.getText().toString();
      // The typed code is sent as tacode and the other filters are left empty; unlike
      // onConfirm(List), no count or poststr parameter is added here.
      this.requestQuery = "tc_mfuncno=100&tc_sfuncno=26&tacode=" + code + "&style=&status=&ofname=&ofcode=";
      this.poststrMode = true;
      this.selectedRow = 0;
      this.listView.reset();
      this.updateQuery();
      this.startLoading();
      InputPopup.getInstance().hide();
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      this.rightDropDown.dismissPopup();
      // The row comes from the list's highlighted index, not from position; position is the index
      // of the chosen action.
      int selectedIndex = this.listView.getSelectedIndex();
      ResponseData data = this.listView.getDataSet();
      String code = "";
      // If there is no data or the index is past the last row, code stays empty. Actions 0 and 1
      // still open trade pages with empty text, while actions 2 and 3 do nothing.
      if(data != null && data.getRowCount() > selectedIndex) {
         data.moveTo(selectedIndex);
         code = data.getString("TradingCode");
      }

      switch(position) {
      case 0:
         if(SessionState.tradeState != null) {
            SessionState.tradeState.showPageWithText(0, code);
         }
         break;
      case 1:
         if(SessionState.tradeState != null) {
            SessionState.tradeState.showPageWithText(1, code);
         }
         break;
      case 2:
         if(!code.equals("")) {
            // Stores the code as a favourite and then refreshes the main view.
            SessionState.addFavoriteFund(this.context, code);
            SessionState.getMainView().refresh();
         }
         break;
      case 3:
         if(!code.equals("")) {
            Intent intent = new Intent();
            intent.putExtra(BasicActivity.keyPrefix, code);
            intent.setClass(this.context, FundNewsActivity.class);
            this.context.startActivity(intent);
         }
      }

   }

   @Override
   public final void nextPage() {
      if(this.poststrMode) {
         // selectedRow indexes listView.getKeys(). It must stay inside that list, or the lookup in
         // updatePostStr throws.
         ++this.selectedRow;
         this.updateQuery();
         this.updatePostStr();
         // The list scrolls back to the top so that the new page is shown from its first row.
         this.listView.scrollToTop();
         this.startLoading();
      } else {
         super.nextPage();
      }

   }

   @Override
   public final void prevPage() {
      if(this.poststrMode) {
         --this.selectedRow;
         this.updateQuery();
         this.updatePostStr();
         this.listView.scrollToTop();
         this.startLoading();
      } else {
         super.prevPage();
      }

   }

   /**
    * Replaces the existing poststr value in requestQuery with the key for the current row.
    */
   private void updatePostStr() {
      List keys = this.listView.getKeys();
      String value = (String)keys.get(this.selectedRow);
      // setParam swaps only the poststr value; for example, "...&poststr=K1" becomes
      // "...&poststr=K2" when the key at selectedRow is "K2".
      this.requestQuery = ResponseParser.setParam(this.requestQuery, "poststr", value);
   }
}
