/*
 * Submits the confirm page's transfer on click. It clears canSubmit first, so repeated clicks are
 * ignored until the page sets it back.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class TransferConfirmClickListener implements View.OnClickListener {
   final CollateralTransferConfirmPage page;

   TransferConfirmClickListener(CollateralTransferConfirmPage collateralTransferConfirmPage) {
      page = collateralTransferConfirmPage;
   }

   @Override
   public final void onClick(View v) {
      if(page.canSubmit){
         page.canSubmit = false;
         page.submitTrade();
      }
   }
}
