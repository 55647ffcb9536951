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
    // The dialog is dismissed, then the order is sent again without the risk check the user has
    // just overridden.
    dialog.dismiss();
    this.confirm.riskCheckFlag = 0;
    this.confirm.submitOperation();
  }
}
