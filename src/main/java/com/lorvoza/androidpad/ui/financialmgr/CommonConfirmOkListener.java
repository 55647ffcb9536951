package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class CommonConfirmOkListener
  implements View.OnClickListener
{
  final XJZLCommonConfirm host;

  CommonConfirmOkListener(XJZLCommonConfirm paramXJZLCommonConfirm)
  {
    this.host = paramXJZLCommonConfirm;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Clicks are ignored while backBlocked is set. blockBack runs before loadData, which sends only once it is set.
    if (!this.host.backBlocked)
    {
      XJZLCommonConfirm.blockBack(this.host);
      this.host.loadData();
    }
  }
}
