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
   * Dismisses the dialog and clears the risk-check flag before the trade is submitted again.
   */
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.confirm.riskChecked = false;
    this.confirm.loadData();
  }
}
