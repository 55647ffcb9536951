/*
 * Click handler for the third part's page menu. It builds the SliderPopup on the first click and
 * toggles it on the clicked view every time.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.component.SliderPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.views.ViewClickCallback;

final class ContractTermsMenuListener
  implements ViewClickCallback
{
  final XJZLEContractContent host;

  ContractTermsMenuListener(XJZLEContractContent paramXJZLEContractContent)
  {
    this.host = paramXJZLEContractContent;
  }

  @Override
  public final void onViewClick(View paramView)
  {
    // Built once with thirdTotalPages + 1 entries, the clicked view's width and a height of 100 ×
    // fontScale (150 at scale 1.5). Later changes to thirdTotalPages do not resize it.
    if (this.host.thirdPopup == null)
      this.host.thirdPopup = new SliderPopup(this.host, new ContractTermsMenuItemListener(this), 1 + this.host.thirdTotalPages, paramView.getWidth(), (int)(100.0F * SessionState.fontScale));
    this.host.thirdPopup.toggle(paramView);
  }
}
