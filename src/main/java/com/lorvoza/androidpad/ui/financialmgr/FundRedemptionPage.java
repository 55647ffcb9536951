/*
 * Runs a fund redemption form: it loads the user's funds, shows the chosen fund's net value,
 * status and available share, and sends a redemption order through a confirmation screen. The
 * state field drives getRequestData: sendRequest moves it from 0 to 1 to fetch the fund list, and
 * choosing a fund in onScrolled moves it to 2 to fetch that fund's detail. The fund list is cached
 * in SessionState and read back by index, so the dropdown, fundCodes and fundNames must stay
 * aligned with that record. canSubmit allows one submission at a time; a validation failure or the
 * confirmation screen's result clears it.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.ScrollListener2;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class FundRedemptionPage extends CommunicationView implements View.OnClickListener, InputCallback, ScrollListener2 {
   private TextView fundCodeText = (TextView)this.findView(R.id.FundCodeText);
   private TextView fundStateText = (TextView)this.findView(R.id.FundStateText);
   private TextView netValueText = (TextView)this.findView(R.id.NetValueText);
   private CustEditText redemptionText = (CustEditText)this.findView(R.id.RedemptionText);
   private TextView availableShareText = (TextView)this.findView(R.id.AvailableShareText);
   private Button confirmBtn = (Button)this.findView(R.id.ConfirmBtn);
   private TextView headerText = (TextView)this.findView(R.id.HeaderText);
   // 0: idle, 1: fund list query, 2: fund detail query
   private int state;
   private DropDownTextView fundDropDown;
   private DropDownTextView redeemTypeDropDown;
   /**
    * Parallel lists with one entry per fund row; an entry with an empty code marks the placeholder
    * shown when there are no funds.
    */
   private List fundNames = new ArrayList();
   private List fundCodes = new ArrayList();
   /**
    * Indexed by the redeem type dropdown's selection: option 0 sends "0" and option 1 sends "1".
    */
   private final String[] redeemTypeValues = new String[]{"0", "1"};
   private String fundCode;
   private boolean canSubmit = true;
   /**
    * Holds the code to reselect after the fund list reloads. reset() or onText2 must set it before
    * a list response arrives, because onResponseData calls equals on it.
    */
   private String selectedCode;
   private boolean jlcFlag = false;
   protected boolean xjzlFlag = false;

   public FundRedemptionPage(Context context, PageIntent pageIntent) {
      super(context, R.layout.fundredemption, pageIntent);
      this.redemptionText.setImeOptions(268435456);
      this.redemptionText.setAnchorView(this.rootView);
      // jlc and xjzl only count when their extra equals "1"; pageIntent.extras must be non-null
      // here.
      String jlcFlag = pageIntent.extras.getString("jlc");
      if(jlcFlag != null && jlcFlag.equals("1")) {
         this.jlcFlag = true;
      }

      if(pageIntent.extras.getString("xjzl") != null && pageIntent.extras.getString("xjzl").equals("1")) {
         this.xjzlFlag = true;
      }

      this.fundDropDown = (DropDownTextView)this.findView(R.id.DropDownText01);
      this.fundDropDown.setSelectionListener(this);
      this.redeemTypeDropDown = (DropDownTextView)this.findView(R.id.DropDownText02);
      // The two options line up with redeemTypeValues by index.
      String[] redeemTypes = new String[]{"取消", "顺延"};
      this.redeemTypeDropDown.setOptions(StringUtils.toList(redeemTypes));
      this.confirmBtn.setOnClickListener(this);
      this.headerText.setText(pageIntent.group);
      this.applyTextSizes();
   }

   private void applyTextSizes() {
      // Applies the title size to the first eight label views listed in ColumnConfig.textViewIds.
      for(int i = 0; i < 8; ++i) {
         ((TextView)this.findView(ColumnConfig.textViewIds[i])).setTextSize(this.titleTextSize);
      }

      float textSize = this.titleTextSize;
      this.redemptionText.setTextSize(textSize);
      this.fundDropDown.setTextSize(textSize);
      this.redeemTypeDropDown.setTextSize(textSize);
      this.fundCodeText.setTextSize(textSize);
      this.netValueText.setTextSize(textSize);
      this.fundStateText.setTextSize(textSize);
      this.availableShareText.setTextSize(textSize);
      // Header and button sizes shrink as fontScale grows; for example, a fontScale of 2 gives
      // sizes 12 and 11.
      this.headerText.setTextSize(24.0F / SessionState.fontScale);
      this.confirmBtn.setTextSize(22.0F / SessionState.fontScale);
   }

   private void submitRedemption() {
      // Checks run in order: first a fund must be chosen, then an amount entered. Each failure
      // shows a toast and allows submission again.
      if("".equals(this.fundCodeText.getText().toString())) {
         StringUtils.showToast(this.context, this.context.getResources().getString(R.string.select_fund_error));
         this.canSubmit = true;
      } else if(!"".equals(this.redemptionText.getText().toString())) {
         String requestUrl = SessionState.buildRequestQuery(36);
         // The fund name is looked up by the dropdown's index, so fundNames must match the
         // dropdown's options. tacode is sent empty.
         requestUrl = requestUrl + "&ofcode=" + this.fundCodeText.getText() + "&tacode=" + "&orderqty=" + this.redemptionText.getText() + "&redeemtype=" + this.redeemTypeValues[this.redeemTypeDropDown.getSelectedIndex()] + "&fundname=" + (String)this.fundNames.get(this.fundDropDown.getSelectedIndex());
         // Remembered so that the list reload after a confirmed order reselects the same fund.
         this.selectedCode = this.fundCodeText.getText().toString();
         Intent intent = new Intent();
         intent.putExtra("r", requestUrl);
         // The full order query and act 3 go to the confirmation screen, whose result returns
         // under request code 21.
         intent.putExtra("act", 3);
         intent.setClass(this.context, FundOperationConfirm.class);
         ((BasicActivity)this.context).setPageListener(this);
         ((BasicActivity)this.context).startActivityForResult(intent, 21);
      } else {
         StringUtils.showToast(this.context, this.context.getResources().getString(R.string.input_amt_error));
         this.canSubmit = true;
      }

   }

   @Override
   public final Object getRequestData() {
      // State 0 yields null. State 2 relies on the fundCode that onScrolled set.
      return this.state == 1?SessionState.buildRequestQuery(41):(this.state == 2?SessionState.buildMyFundQuery(13) + "&ofcode=" + this.fundCode:null);
   }

   @Override
   protected final void onResponseData(ResponseData response, boolean cached) {
      if(this.state == 1) {
         // Cached so that onScrolled can move to a fund row by index.
         SessionState.setFundDetail(response);
         this.fundCodes.clear();
         this.fundNames.clear();
         if(response.getRowCount() > 0) {
            for(; !response.isAfterLast(); response.next()) {
               this.fundNames.add(response.getString("ofname"));
               this.fundCodes.add(response.getString("ofcode"));
            }
         } else {
            // An empty result gets one placeholder row with an empty code, so the dropdown always
            // has an option.
            this.fundNames.add("没有相关基金");
            this.fundCodes.add("");
         }

         InputPopup.getInstance().setEditText(this.redemptionText);
         this.fundDropDown.setOptions(this.fundNames);
         // A remembered code wins. Otherwise xjzl mode looks for the code 931204, and other modes
         // start at row 0.
         if(!this.selectedCode.equals("")) {
            this.onText2(this.selectedCode);
         } else {
            int index;
            if(this.xjzlFlag) {
               // If 931204 is absent, index ends at fundCodes.size(), which onScrolled ignores
               // because it lies past the last cached row.
               for(index = 0; index < this.fundCodes.size() && !((String)this.fundCodes.get(index)).equals("931204"); ++index) {
                  ;
               }

               this.onScrolled(index);
            } else {
               this.onScrolled(0);
            }
         }
      } else if(response.getRowCount() > 0) {
         response.moveTo(0);
         this.netValueText.setText(response.getString("nav"));
         this.fundStateText.setText(response.getString("~ofstatus"));
         this.redemptionText.requestFocus();
      }

   }

   @Override
   public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      // Any activity result allows submission again, whatever the request code.
      this.canSubmit = true;
      switch(requestCode) {
      case 21:
         // After a confirmed order, this clears the amount, selects main menu item 1 and reloads
         // from state 0, so the fund list is fetched again.
         if(resultCode == 1) {
            this.refresh();
            MainMenuPopup.getInstance().selectItem(1);
            this.state = 0;
            this.startLoading();
         }
      default:
         return false;
      }
   }

   @Override
   public final void onText2(String contents) {
      // Only an exact code match changes the selection. With no match, the current fund stays
      // selected; the code is kept so that the fund list loading after a page switch selects it.
      this.selectedCode = contents;
      for(int i = 0; i < this.fundCodes.size(); ++i) {
         if(((String)this.fundCodes.get(i)).equals(contents)) {
            this.fundDropDown.setSelectedIndex(i);
            this.onScrolled(i);
            break;
         }
      }

   }

   @Override
   public final void onScrolled(int index) {
      ResponseData fundDetail = SessionState.getFundDetail();
      // The index must fall inside the cached fund list; otherwise nothing changes.
      if(fundDetail != null && fundDetail.getRowCount() > 0 && fundDetail.getRowCount() > index) {
         fundDetail.moveTo(index);
         this.fundCode = fundDetail.getString("ofcode");
         this.fundCodeText.setText(this.fundCode);
         // Moving to state 2 makes the following load fetch the detail of this fund.
         this.state = 2;
         this.startLoading();
         this.fundDropDown.setSelectedIndex(index);
         this.availableShareText.setText(fundDetail.getString("ofavl"));
         this.redemptionText.requestFocus();
      }

   }

   @Override
   public final void onConfirm() {
      // The keypad's confirm is the button's click, ignored while a submission is pending.
      onClick(null);
   }

   @Override
   public final void refresh() {
      this.redemptionText.setText("");
   }

   @Override
   public final void sendRequest() {
      // Only a request made from state 0 switches to the fund list query and secure mode; later
      // requests keep the current state.
      if(this.state == 0) {
         this.state = 1;
         this.setSecure(true);
      }

      super.sendRequest();
   }

   @Override
   public final void onClick(View v) {
      if(this.canSubmit) {
         this.canSubmit = false;
         this.submitRedemption();
      }

   }

   /**
    * Clears the remembered code and returns to state 0, so the next load starts again from the
    * fund list.
    */
   public final void reset() {
      this.selectedCode = "";
      this.state = 0;
   }
}
