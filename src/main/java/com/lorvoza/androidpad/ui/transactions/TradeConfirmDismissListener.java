/*
 * Dialog button handler that dismisses the dialog and then finishes the confirmation screen,
 * whatever button index was pressed.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.DialogInterface;

final class TradeConfirmDismissListener
  implements DialogInterface.OnClickListener
{
  final TradeConfirm confirm;

  TradeConfirmDismissListener(TradeConfirm paramTradeConfirm)
  {
    this.confirm = paramTradeConfirm;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.confirm.finish();
  }
}
