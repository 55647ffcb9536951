/*
 * Cancel button handler for XJZLCommonConfirm. It closes the screen unless backBlocked is set,
 * which the OK handler sets before submitting.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class CommonConfirmCancelListener
  implements View.OnClickListener
{
  final XJZLCommonConfirm host;

  CommonConfirmCancelListener(XJZLCommonConfirm paramXJZLCommonConfirm)
  {
    this.host = paramXJZLCommonConfirm;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (!this.host.backBlocked)
      this.host.finish();
  }
}
