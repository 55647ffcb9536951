/*
 * Confirm button handler for OpenProcessPage. While no submit is pending, it marks one pending and
 * submits the current open status, and taps in the meantime do nothing.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class OpenProcessClickListener2
  implements View.OnClickListener
{
  final OpenProcessPage host;

  OpenProcessClickListener2(OpenProcessPage paramOpenProcessPage)
  {
    this.host = paramOpenProcessPage;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (!this.host.submitPending)
    {
      OpenProcessPage.markSubmitting(this.host);
      OpenProcessPage.submitOpenStatus(this.host);
    }
  }
}
