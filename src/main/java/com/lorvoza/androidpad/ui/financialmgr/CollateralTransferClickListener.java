/*
 * Forwards a click on the Confirm button to CollateralTransferPage.openTransferPopup for the page
 * it was built with.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class CollateralTransferClickListener implements View.OnClickListener {
   final CollateralTransferPage page;

   CollateralTransferClickListener(CollateralTransferPage collateralTransferPage) {
      page = collateralTransferPage;
   }

   @Override
   public final void onClick(View v) {
      CollateralTransferPage.openTransferPopup(page);
   }
}
