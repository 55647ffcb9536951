/*
 * A check-change listener for RegisterNoteActivity that does nothing; AgreeClickListener reads the
 * checkbox state directly when tapped.
 */
package com.lorvoza.androidpad.ui;

import android.widget.CompoundButton;

final class NoopCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final RegisterNoteActivity owner;

  NoopCheckedListener(RegisterNoteActivity paramRegisterNoteActivity)
  {
    this.owner = paramRegisterNoteActivity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
  }
}
