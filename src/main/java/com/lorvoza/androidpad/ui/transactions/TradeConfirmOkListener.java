package com.lorvoza.androidpad.ui.transactions;

import android.content.DialogInterface;

final class TradeConfirmOkListener
  implements DialogInterface.OnClickListener
{
  final TradeConfirm confirm;

  TradeConfirmOkListener(TradeConfirm paramTradeConfirm)
  {
    this.confirm = paramTradeConfirm;
  }

  /**
   * Dismisses the dialog and clears form state before the trade is submitted.
   */
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.confirm.clearFormState();
    this.confirm.submitTrade();
  }
}
