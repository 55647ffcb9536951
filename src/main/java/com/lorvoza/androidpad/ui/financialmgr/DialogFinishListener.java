/*
 * Dismiss handler for a dialog on the confirm activity: it closes the dialog, then finishes that
 * activity, ending the confirm screen.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.DialogInterface;

final class DialogFinishListener
  implements DialogInterface.OnClickListener
{
  final FundOperationConfirm confirm;

  DialogFinishListener(FundOperationConfirm confirm)
  {
    this.confirm = confirm;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.confirm.finish();
  }
}
