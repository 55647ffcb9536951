/*
 * OK button of the submit result dialog in OpenProcessPage. It starts reloading the page's status,
 * then dismisses the dialog.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.DialogInterface;

final class OpenProcessDialogListener
  implements DialogInterface.OnClickListener
{
  final OpenProcessPage host;

  OpenProcessDialogListener(OpenProcessPage paramOpenProcessPage)
  {
    this.host = paramOpenProcessPage;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.host.startLoading();
    paramDialogInterface.dismiss();
  }
}
