/*
 * Cancel button handler for XJZLAutoCYTC. It sets result 0 and closes the activity, and
 * AutoCytcEntryPage.handleActivityResult answers that result by showing trade page 6.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class AutoCytcCancelListener
  implements View.OnClickListener
{
  final XJZLAutoCYTC host;

  AutoCytcCancelListener(XJZLAutoCYTC paramXJZLAutoCYTC)
  {
    this.host = paramXJZLAutoCYTC;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.host.setResult(0);
    this.host.finish();
  }
}
