/*
 * Opens the shared selection popup, anchored on the inbox button, and sends its item clicks to the
 * owner view. The view's onItemClick then switches between inbox, favourites and history.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.view.View;

import com.lorvoza.androidpad.component.popup.SelectionPopup;

final class InboxClickListener implements View.OnClickListener
{
  final PushMessageView owner;

  InboxClickListener(PushMessageView view)
  {
    owner = view;
  }

  @Override
  public final void onClick(View v)
  {
    SelectionPopup.getInstance().show(owner.context, owner.inboxButton);
    SelectionPopup.getInstance().getList().setOnItemClickListener(owner);
  }
}
