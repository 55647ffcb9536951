/*
 * Passes a click on the Confirm button to StockRepayPage.submitStockRepay for the page it was
 * built with.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class StockRepayClickListener implements View.OnClickListener {
   final StockRepayPage page;

   StockRepayClickListener(StockRepayPage stockRepayPage) {
      page = stockRepayPage;
   }

   @Override
   public final void onClick(View v) {
      page.submitStockRepay();
   }
}
