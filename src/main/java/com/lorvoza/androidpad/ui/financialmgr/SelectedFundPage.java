/*
 * Lists the user's favourite funds, whose codes are stored as a comma-separated LocalDb setting
 * read with key 26. Every request rereads that setting, so edits made in the editor screen are
 * picked up, and then builds a query for exactly those codes. Item 0 of the option dropdown opens
 * the favourites editor, and a result code of 9 triggers a reload. The other items open the news
 * screen of the highlighted fund.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.EditSelectedFund;
import com.lorvoza.androidpad.utils.StringUtils;
import com.base.protocol.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public final class SelectedFundPage extends QueryPanel implements AdapterView.OnItemClickListener {
   private List selectedCodes = new ArrayList();

   public SelectedFundPage(Context context, PageIntent pageIntent) {
      super(context, pageIntent);
      this.rightDropDown.setVisibility(0);
      this.rightDropDown.setText(context.getString(R.string.btn_choice));
      this.rightDropDown.setItemsArray(R.array.fund_selected);
      this.rightDropDown.getListView().setOnItemClickListener(this);
      this.loadSelectedCodes();
      this.startLoading();
   }

   private void loadSelectedCodes() {
      // Empty fragments are skipped, so "a,,b," gives [a, b].
      this.selectedCodes.clear();
      String codeList = LocalDb.getSetting(26);
      String[] codes = ResponseParser.split(codeList, ",");
      int count = codes.length;

      for(int i = 0; i < count; ++i) {
         if(!"".equals(codes[i])) {
            this.selectedCodes.add(codes[i]);
         }
      }

   }

   @Override
   public final Object getRequestData() {
      this.loadSelectedCodes();
      String request = StringUtils.substringAfter(this.requestQuery, "curqry?");
      // Every other filter is sent empty, so only the listed codes select rows.
      request += "&tacode=&style=&status=&ofname=&qryflag=&poststr=";
      int count = this.selectedCodes.size();
      // count equals the number of codes; for example, [A, B] gives "&count=2&ofcode=A,B", and an
      // empty list gives "&count=0&ofcode=".
      request = request + "&count=" + count + "&";
      request += "ofcode=";

      for(int i = 0; i < count; ++i) {
         if(i > 0) {
            request += ",";
         }

         request += (String)this.selectedCodes.get(i);
      }

      return request;
   }

   @Override
   public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      // A result of 9 reloads the list for any request code, and false is always returned.
      if(resultCode == 9) {
         this.startLoading();
      }

      return false;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      this.rightDropDown.selectItem(position);
      this.rightDropDown.dismissPopup();
      if(position == 0) {
         Intent intent = new Intent();
         // Opens the editor with 1 under keyPrefix, and registering this page as listener routes
         // its result to handleActivityResult.
         intent.putExtra(BasicActivity.keyPrefix, 1);
         intent.setClass(this.context, EditSelectedFund.class);
         ((MainFrame)this.context).setPageListener(this);
         ((MainFrame)this.context).startActivityForResult(intent, 10);
      } else {
         String code = "";
         // The highlighted row's TradingCode is used; it stays empty when that row is missing, and
         // then nothing opens.
         if(this.records != null && this.records.getRowCount() > this.selectedRow) {
            this.records.moveTo(this.selectedRow);
            code = this.records.getString("TradingCode");
         }

         if(!code.equals("")) {
            Intent intent = new Intent();
            intent.putExtra(BasicActivity.keyPrefix, code);
            intent.setClass(this.context, FundNewsActivity.class);
            this.context.startActivity(intent);
         }
      }

   }
}
