package com.lorvoza.androidpad.ui.financialmgr;

import android.content.DialogInterface;

final class ConfirmDialogOkListener
  implements DialogInterface.OnClickListener
{
  final FundOperationConfirm confirm;

  ConfirmDialogOkListener(FundOperationConfirm confirm)
  {
    this.confirm = confirm;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The dialog is dismissed before the two follow-up steps on the confirm page run, in this
    // order.
    dialog.dismiss();
    FundOperationConfirm.access$1000(this.confirm);
    FundOperationConfirm.access$700(this.confirm);
  }
}
