/*
 * Confirm button handler for CommissionApplyPage. Each click runs the page's validation, which
 * opens the confirmation screen if the input passes.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class CommissionApplyClickListener
  implements View.OnClickListener
{
  final CommissionApplyPage host;

  CommissionApplyClickListener(CommissionApplyPage paramCommissionApplyPage)
  {
    this.host = paramCommissionApplyPage;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.host.validateAndConfirm();
  }
}
