/*
 * Shows a fund ranking table filtered by fund type and, when queryType is 1, by time range.
 * Loading takes two steps: first the fund type list is fetched, unless SessionState already holds
 * a cached type record; when it is fetched, the first type becomes the filter. The leftBtn popup
 * builds its columns from the cached type record and the fixed range labels. onConfirm parses the
 * chosen entries back into styleCode, orderType and their names, then reloads. The option dropdown
 * either adds the highlighted fund to favourites or opens its news screen.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.ConfirmListener;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.component.popup.DropdownPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FundRankingPage extends QueryPanel implements AdapterView.OnItemClickListener, ConfirmListener {
   // 1: fund types not loaded, 2: fund types requested, 3: ranking query
   private int loadState;
   /**
    * Each type row holds the style code in column 0 and its display name in column 1.
    */
   private ResponseData fundTypeData;
   private String styleCode;
   private String styleName;
   private String orderType;
   private String orderName;
   /**
    * Labels for the last day, week, month, six months and year; the label at index i maps to
    * ordertype i+1.
    */
   final String[] rangeLabels = new String[]{"最近一天", "最近一周", "最近一月", "最近六月", "最近一年"};
   Map styleParams = null;
   Map orderParams = null;
   /**
    * 1 adds the time-range filter and its popup column; 2 queries with qryflag=0 instead.
    */
   int queryType;

   public FundRankingPage(Context context, PageIntent pageIntent) {
      super(context, pageIntent);
      this.leftBtn.setText("参数设置");
      this.leftBtn.setVisibility(0);
      this.rightDropDown.setText("选项");
      this.rightDropDown.setVisibility(0);
      this.rightDropDown.setItemsArray(R.array.fund_ranking);
      this.rightDropDown.getListView().setOnItemClickListener(this);
      // The extra under ColumnConfig.extrasKey must hold an integer, because parseInt rejects null
      // or non-numeric text.
      this.queryType = Integer.parseInt(pageIntent.extras.getString(ColumnConfig.extrasKey));
      this.loadState = 1;
      // When an earlier page has cached a type record, the type query is skipped and the defaults
      // below are used unchanged.
      this.fundTypeData = SessionState.getOrderRecord();
      if(this.fundTypeData != null) {
         this.loadState = 3;
      }

      this.styleCode = "1";
      this.styleName = "股票型基金";
      // Only queryType 1 sends an order type, and it starts at range 1 (the last day).
      if(this.queryType == 1) {
         this.orderType = "1";
         this.orderName = "最近一天";
      } else {
         this.orderType = "";
         this.orderName = "";
      }

      this.leftBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ResponseData data = SessionState.getOrderRecord();
            List values;
            if(data != null) {
               FundRankingPage.this.styleParams = new HashMap();
               values = new ArrayList();
               List texts = new ArrayList();

               // Reads from the cursor's current position to its end. Each value is encoded as
               // "style=code^name", e.g. "style=1^股票型基金", and the name alone becomes the popup
               // text.
               while(!data.isAfterLast()) {
                  String text = data.getString(1);
                  String value = data.getString(0);
                  texts.add(text);
                  values.add("style=" + value + "^" + text);
                  data.next();
               }

               FundRankingPage.this.styleParams.put("t", texts);
               FundRankingPage.this.styleParams.put("v", values);
               // The cached cursor is rewound, so the next click lists the types again.
               data.moveToFirst();
            }

            // Rebuilt on every click. Only queryType 1 gets a range column, whose values run from
            // "ordertype=1^…" to "ordertype=5^…".
            if(FundRankingPage.this.queryType == 1) {
               FundRankingPage.this.orderParams = new HashMap();
               values = new ArrayList();
               List texts = new ArrayList();

               for(int i = 0; i < FundRankingPage.this.rangeLabels.length; ++i) {
                  texts.add(FundRankingPage.this.rangeLabels[i]);
                  values.add("ordertype=" + (i + 1) + "^" + FundRankingPage.this.rangeLabels[i]);
               }

               FundRankingPage.this.orderParams.put("t", texts);
               FundRankingPage.this.orderParams.put("v", values);
            }

            // Column order is fixed: the type column comes first when present, then the range
            // column. onConfirm reads the result indices in that order.
            List list = new ArrayList();
            if(FundRankingPage.this.styleParams != null) {
               list.add((List)FundRankingPage.this.styleParams.get("t"));
            }

            if(FundRankingPage.this.orderParams != null) {
               list.add((List)FundRankingPage.this.orderParams.get("t"));
            }

            DropdownPopup.getInstance().setItems(list);
            DropdownPopup.getInstance().setTitle(FundRankingPage.this.context.getString(R.string.param_header));
            DropdownPopup.getInstance().pin();
            DropdownPopup.getInstance().setWidth(80);
            DropdownPopup.getInstance().toggle(FundRankingPage.this.context, FundRankingPage.this.leftBtn);
            // The confirm listener receives the picked indices, one per column, in
            // onConfirm(List).
            DropdownPopup.getInstance().getContent().setConfirmListener(FundRankingPage.this);
         }
      });
   }

   @Override
   public final Object getRequestData() {
      // Two-step load: state 1 requests the fund types and moves to 2. onResponseData then stores
      // them, moves to 3 and reloads for the ranking.
      if(this.loadState == 1) {
         this.requestQuery = "tc_mfuncno=504&tc_sfuncno=22";
         this.loadState = 2;
      } else if(this.loadState == 3) {
         // Both known query types rebuild requestQuery from scratch, so any poststr left from an
         // earlier page is dropped.
         switch(this.queryType) {
         case 1:
            this.requestQuery = "tc_mfuncno=504&tc_sfuncno=25&style=" + this.styleCode + "&ordertype=" + this.orderType;
            break;
         case 2:
            this.requestQuery = "tc_mfuncno=504&tc_sfuncno=26&style=" + this.styleCode + "&qryflag=0";
         }

         // An empty poststr asks for the first page. For a queryType other than 1 or 2, this is
         // appended to the previous requestQuery.
         this.requestQuery += "&poststr=";
      }

      // In state 2 requestQuery is passed on unchanged to the base class.
      return super.getRequestData();
   }

   @Override
   protected final void onResponseData(ResponseData resp, boolean flag) {
      if(this.loadState == 2) {
         this.fundTypeData = resp;
         // An empty type list leaves the page in state 2. Later getRequestData calls then keep
         // requestQuery as it was.
         if(this.fundTypeData.isAfterLast()) {
            this.errorMessage = "查不到相关基金类型";
         } else {
            SessionState.setOrderRecord(this.fundTypeData);
            // The first type row becomes the filter and replaces the constructor's defaults.
            this.styleCode = this.fundTypeData.getString(0);
            this.styleName = this.fundTypeData.getString(1);
            this.loadState = 3;
            // The reload now goes through the state-3 branch of getRequestData and fetches the
            // ranking.
            this.startLoading();
         }
      } else {
         // In state 3 the response is the ranking table, which the base class handles.
         super.onResponseData(resp, flag);
      }

   }

   @Override
   public final void onConfirm(List results) {
      DropdownPopup.getInstance().dismiss();
      // Paging is reset before the new filter is applied.
      this.resetPaging();
      int pos = ((Integer)results.get(0)).intValue();
      // styleParams is only built by a leftBtn click that finds a cached type record. Without it
      // the popup shows only the order column, which is then results.get(0).
      String param = this.styleParams == null ? "" : (String)((List)this.styleParams.get("v")).get(pos);
      if(1 == this.queryType) {
         // For queryType 1 the range entry is appended, giving e.g.
         // "style=A^Name&ordertype=3^最近一月". orderParams is set here because the same leftBtn click
         // that showed the popup built it.
         param = param + "&" + (String)((List)this.orderParams.get("v")).get(((Integer)results.get(this.styleParams == null ? 0 : 1)).intValue());
      }

      // Values have the form "code^name"
      String styleCode = ResponseParser.getParam(param, "style");
      int i;
      String ordertype;
      int j;
      if(styleCode != null && !"".equals(styleCode)) {
         ordertype = styleCode;
         // Splits "code^name" at the caret; when there is no caret, the whole value serves as both
         // code and name.
         i = styleCode.indexOf("^");
         if(i == -1) {
            this.styleCode = ordertype;
         } else {
            this.styleCode = styleCode.substring(0, i);
         }

         if(i == -1) {
            this.styleName = this.styleCode;
         } else {
            this.styleName = styleCode.substring(i + 1);
         }
      }

      ordertype = ResponseParser.getParam(param, "ordertype");
      // Only a non-empty ordertype replaces the current order, so a confirm without a range column
      // keeps the previous one.
      if(ordertype != null && !"".equals(ordertype)) {
         styleCode = ordertype;
         j = ordertype.indexOf("^");
         if(j == -1) {
            this.orderType = styleCode;
         } else {
            this.orderType = ordertype.substring(0, j);
         }

         if(j == -1) {
            this.orderName = this.orderType;
         } else {
            this.orderName = ordertype.substring(j + 1);
         }
      }

      this.startLoading();
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      this.rightDropDown.dismissPopup();
      String code = "";
      // Both actions use the TradingCode of the highlighted row, which stays empty if no such row
      // exists.
      if(this.records != null && this.records.getRowCount() > this.selectedRow) {
         this.records.moveTo(this.selectedRow);
         code = this.records.getString("TradingCode");
      }

      // Item 0 adds the fund to favourites and reloads the main view. Any other item opens the
      // news screen, even when the code is empty.
      if(position == 0) {
         SessionState.addFavoriteFund(this.context, code);
         SessionState.getMainView().startLoading();
      } else {
         Intent intent = new Intent();
         intent.putExtra(BasicActivity.keyPrefix, code);
         intent.setClass(this.context, FundNewsActivity.class);
         this.context.startActivity(intent);
      }

   }
}
