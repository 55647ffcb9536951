/*
 * Click handler that closes the confirmation screen unless its finished flag is already set.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class TradeConfirmCancelListener
  implements View.OnClickListener
{
  final TradeConfirm confirm;

  TradeConfirmCancelListener(TradeConfirm paramTradeConfirm)
  {
    this.confirm = paramTradeConfirm;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (!this.confirm.finished)
      this.confirm.finish();
  }
}
