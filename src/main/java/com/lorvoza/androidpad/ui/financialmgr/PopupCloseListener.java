/*
 * Handles the cancel button of CollateralTransferConfirmPage by finishing the hosting
 * PopupActivity, which closes the popup without setting a result here. With any other context the
 * click does nothing.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;

import com.lorvoza.androidpad.ui.PopupActivity;

final class PopupCloseListener implements View.OnClickListener {
   final CollateralTransferConfirmPage page;
   private final Context context;

   PopupCloseListener(CollateralTransferConfirmPage marginTradeRequestConfirm, Context context) {
      page = marginTradeRequestConfirm;
      this.context = context;
   }

   @Override
   public final void onClick(View v) {
      if (context instanceof PopupActivity) {
         ((PopupActivity) context).finish();
      }
   }
}
