/*
 * Builds a fund query panel whose option dropdown acts on the ofcode of the highlighted record.
 * The "jlc" and "xjzl" extras choose which item array the dropdown shows and how item 1 behaves,
 * and jlc takes precedence when both are present. Item 0 opens trade page 2 with the code, and
 * item 1 opens trade page 5 in jlc mode or page 6 when neither flag is set. Item 1 in xjzl-only
 * mode, and every item from 2 on, open the fund news screen.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.component.popup.DropdownPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;

public final class FundQueryMenuPage extends QueryPanel implements AdapterView.OnItemClickListener {
   private ImageView unlockImage;
   /**
    * Set by the mere presence of the "jlc" extra, whatever its value; xjzlFlag works the same way
    * with "xjzl".
    */
   private boolean jlcFlag = false;
   private boolean xjzlFlag = false;

   public FundQueryMenuPage(Context context, PageIntent pageIntent) {
      super(context, pageIntent);
      if(pageIntent.extras != null) {
         String jlcFlag = pageIntent.extras.getString("jlc");
         if(jlcFlag != null) {
            this.jlcFlag = true;
         }

         String xjzlFlag = pageIntent.extras.getString("xjzl");
         if(xjzlFlag != null) {
            this.xjzlFlag = true;
         }
      }

      this.unlockImage = (ImageView)this.headerView.findViewById(R.id.UnLockBtn);
      this.unlockImage.setVisibility(8);
      this.rightDropDown.setVisibility(0);
      this.rightDropDown.setText(context.getString(R.string.btn_choice));
      // The flags pick the item array, and the same precedence decides what item 1 does in
      // onItemClick.
      if(this.jlcFlag) {
         this.rightDropDown.setItemsArray(R.array.jlc_querys);
      } else if(this.xjzlFlag) {
         this.rightDropDown.setItemsArray(R.array.xjzl_querys);
      } else {
         this.rightDropDown.setItemsArray(R.array.fund_querys);
      }

      this.rightDropDown.getListView().setOnItemClickListener(this);
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      this.rightDropDown.dismissPopup();
      String code = "";
      // selectedRow is the table's highlighted row; if it lies past the last record, code stays
      // empty.
      if(this.records != null && this.records.getRowCount() > this.selectedRow) {
         this.records.moveTo(this.selectedRow);
         code = this.records.getString("ofcode");
      }

      if(position == 0) {
         if(SessionState.tradeState != null) {
            SessionState.tradeState.showPageWithText(2, code);
         }
      } else {
         if(position == 1) {
            // With no trade state, the popup is closed and nothing opens.
            if(SessionState.tradeState == null) {
               DropdownPopup.getInstance().dismiss();
               return;
            }

            if(this.jlcFlag) {
               SessionState.tradeState.showPageWithText(5, code);
               DropdownPopup.getInstance().dismiss();
               return;
            }

            // In xjzl mode, item 1 skips the trade pages and falls through to the news screen
            // below.
            if(!this.xjzlFlag) {
               SessionState.tradeState.showPageWithText(6, code);
               DropdownPopup.getInstance().dismiss();
               return;
            }
         }

         // Reached for item 1 in xjzl mode and for any item from 2 on; an empty code opens
         // nothing, but the popup is still dismissed.
         if(!code.equals("")) {
            Intent intent = new Intent();
            intent.putExtra(BasicActivity.keyPrefix, code);
            intent.setClass(this.context, FundNewsActivity.class);
            this.context.startActivity(intent);
         }
      }

      DropdownPopup.getInstance().dismiss();
   }
}
