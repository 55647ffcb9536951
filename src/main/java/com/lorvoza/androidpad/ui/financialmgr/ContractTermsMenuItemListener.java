/*
 * Handles picks from the third part's page popup. Values 1 to thirdTotalPages load that page
 * through requestThirdPage, any higher value shows fixed explanatory text with the smsign image,
 * and values of 0 or below do nothing.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.PageChangeListener;

final class ContractTermsMenuItemListener
  implements PageChangeListener
{
  final ContractTermsMenuListener host;

  ContractTermsMenuItemListener(ContractTermsMenuListener paramContractTermsMenuListener)
  {
    this.host = paramContractTermsMenuListener;
  }

  @Override
  public final void onPageChanged(int paramInt)
  {
    if ((paramInt > 0) && (paramInt <= this.host.host.thirdTotalPages))
    {
      XJZLEContractContent.requestThirdPage(this.host.host, paramInt);
    }
    else if (paramInt > this.host.host.thirdTotalPages)
    {
      // ContractTermsMenuListener builds the popup with thirdTotalPages + 1 entries. So with 8
      // pages, picking 9 reaches this branch.
      this.host.host.thirdAgreeView.setLoadingText("21 特别说明\r\n    本说明书作为《集合资产管理合同》的重要组成部分，与《集合资产管理合同》具有同等法律效力，请委托人认真阅读。\r\n\r\n");
      this.host.host.thirdAgreeView.showImage(R.drawable.smsign);
    }
  }
}
