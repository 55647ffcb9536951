/*
 * Passes a click on the Confirm button to CashRepayPage.submitRepay for the page it was built
 * with.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class RepayClickListener implements View.OnClickListener {
   final CashRepayPage page;

   RepayClickListener(CashRepayPage cashRepayPage) {
      page = cashRepayPage;
   }

   @Override
   public final void onClick(View v) {
      page.submitRepay();
   }
}
