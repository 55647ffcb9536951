/*
 * Dialog button handler for RegisterNoteActivity that only dismisses the dialog; it ignores which
 * button was pressed and changes no result.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final RegisterNoteActivity owner;

  DismissDialogListener(RegisterNoteActivity paramRegisterNoteActivity)
  {
    this.owner = paramRegisterNoteActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
