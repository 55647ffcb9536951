/*
 * Handles picks from the second part's page popup. Values 1 to secondTotalPages load that page
 * through requestSecondPage, any higher value shows fixed text with the htsign image, and values
 * of 0 or below do nothing.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.PageChangeListener;

final class ContractPageMenuItemListener
  implements PageChangeListener
{
  final ContractPageMenuListener host;

  ContractPageMenuItemListener(ContractPageMenuListener paramContractPageMenuListener)
  {
    this.host = paramContractPageMenuListener;
  }

  @Override
  public final void onPageChanged(int paramInt)
  {
    if ((paramInt > 0) && (paramInt <= this.host.host.secondTotalPages))
    {
      XJZLEContractContent.requestSecondPage(this.host.host, paramInt);
    }
    else if (paramInt > this.host.host.secondTotalPages)
    {
      // ContractPageMenuListener builds the popup with secondTotalPages + 1 entries. So with 12
      // pages, picking 13 reaches this branch.
      this.host.host.secondAgreeView.setLoadingText("本页无正文，为《示例现金增利1号集合资产管理合同》签署页。\r\n\r\n");
      this.host.host.secondAgreeView.showImage(R.drawable.htsign);
    }
  }
}
