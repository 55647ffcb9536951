/*
 * Passes each check change of a PreferencePage switch straight to setLockEnabled with the new
 * state, so the page alone decides what happens.
 */
package com.lorvoza.androidpad.ui;

import android.widget.CompoundButton;

final class CheckForwardListener
  implements CompoundButton.OnCheckedChangeListener
{
  final PreferencePage owner;

  CheckForwardListener(PreferencePage paramPreferencePage)
  {
    this.owner = paramPreferencePage;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    this.owner.setLockEnabled(paramBoolean);
  }
}
