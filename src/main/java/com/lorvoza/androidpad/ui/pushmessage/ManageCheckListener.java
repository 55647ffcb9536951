/*
 * Passes the manage checkbox state to the owner view. The view turns edit mode on or off for the
 * current list page, or rejects it for history.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.widget.CompoundButton;

final class ManageCheckListener implements CompoundButton.OnCheckedChangeListener
{
  final PushMessageView owner;

  ManageCheckListener(PushMessageView view)
  {
    owner = view;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    owner.applyManageState(isChecked);
  }
}
