/*
 * Reloads a StockPaymentPage when run. The page posts it to its UI handler to start the second
 * query.
 */
package com.lorvoza.androidpad.ui.financialmgr;

final class DelayedRefreshRunnable implements Runnable{
   final StockPaymentPage page;

   DelayedRefreshRunnable(StockPaymentPage stockPaymentPage) {
      page = stockPaymentPage;
   }

   @Override
   public final void run() {
      page.startLoading();
   }
}
