/*
 * Passes a click to FundOpenPanel.openTransfer for the panel it was built with.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class TransferClickListener implements View.OnClickListener {
   final FundOpenPanel page;

   TransferClickListener(FundOpenPanel fundOpenPanel) {
      page = fundOpenPanel;
   }

   @Override
   public final void onClick(View v) {
      FundOpenPanel.openTransfer(page);
   }
}
