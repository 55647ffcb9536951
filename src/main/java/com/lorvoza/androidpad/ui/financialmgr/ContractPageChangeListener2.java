/*
 * Requests page content when the host's pager settles on a page. Pages 0 to 3 each own one bit of
 * loadedMask: 0x1, 0x2, 0x4 and 0x8. Selecting a page whose bit is clear requests it, starting at
 * page number 1 for pages 0 to 2 and through requestConfirmation for page 3.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.support.v4.view.ViewPager;

final class ContractPageChangeListener2
  implements ViewPager.OnPageChangeListener
{
  final XJZLEContractContent host;

  ContractPageChangeListener2(XJZLEContractContent paramXJZLEContractContent)
  {
    this.host = paramXJZLEContractContent;
  }

  @Override
  public final void onPageScrollStateChanged(int paramInt)
  {
  }

  @Override
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    // Indexes outside the views list are ignored. Example: with loadedMask 0x5, selecting page 1
    // requests the second part, while pages 0 and 2 request nothing.
    if ((paramInt >= 0) && (paramInt < this.host.views.size()))
    {
      if (paramInt == 0)
      {
        if ((0x1 & this.host.loadedMask) != 1)
          XJZLEContractContent.requestFirstPage(this.host, 1);
      }
      else if (paramInt == 1)
      {
        if ((0x2 & this.host.loadedMask) != 2)
          XJZLEContractContent.requestSecondPage(this.host, 1);
      }
      else if (paramInt == 2)
      {
        if ((0x4 & this.host.loadedMask) != 4)
          XJZLEContractContent.requestThirdPage(this.host, 1);
      }
      else if ((paramInt == 3) && ((0x8 & this.host.loadedMask) != 8))
      {
        XJZLEContractContent.requestConfirmation(this.host);
      }
    }
  }
}
