package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class CreditModeToggleListener implements View.OnClickListener {
   final CreditAssetPage page;

   CreditModeToggleListener(CreditAssetPage creditAssetPage) {
      page = creditAssetPage;
   }

   @Override
   public final void onClick(View v) {
      // Flips the mode. Relabelling comes before reload so the new requestQuery is used.
      if(page.creditMode==0)
         page.creditMode=1;
      else
         page.creditMode=0;
      page.updateLabels();
      page.resetPaging();
      page.startLoading();
   }
}
