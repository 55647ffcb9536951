/*
 * Passes each scroll position reported to onScrolled unchanged to setDateOptionMode on the target
 * FundOpenPanel.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.component.ScrollListener2;

final class PageSelectListener
  implements ScrollListener2
{
  final FundOpenPanel target;

  PageSelectListener(FundOpenPanel paramFundOpenPanel)
  {
    this.target = paramFundOpenPanel;
  }

  @Override
  public final void onScrolled(int paramInt)
  {
    this.target.setDateOptionMode(paramInt);
  }
}
