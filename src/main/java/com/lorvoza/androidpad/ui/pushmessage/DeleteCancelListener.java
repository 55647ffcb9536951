/*
 * Handles the negative button of the delete-confirmation dialog built by PushMessageView. Clicking
 * it changes no stored data and starts no refresh.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener
{
  final PushMessageView owner;

  DeleteCancelListener(PushMessageView view)
  {
    owner = view;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    return;
  }
}
