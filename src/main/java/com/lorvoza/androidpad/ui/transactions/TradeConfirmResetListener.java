/*
 * Click handler that forwards every click to the confirmation screen's handleBack method, ignoring
 * the clicked view.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class TradeConfirmResetListener
  implements View.OnClickListener
{
  final TradeConfirm confirm;

  TradeConfirmResetListener(TradeConfirm paramTradeConfirm)
  {
    this.confirm = paramTradeConfirm;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.confirm.handleBack();
  }
}
