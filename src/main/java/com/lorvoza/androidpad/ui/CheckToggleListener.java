/*
 * Lets a tap on another view flip RegisterNoteActivity's agree checkbox by reading its state and
 * setting the opposite, so two taps restore the original state.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;
import android.widget.CheckBox;

final class CheckToggleListener
  implements View.OnClickListener
{
  final RegisterNoteActivity owner;

  CheckToggleListener(RegisterNoteActivity paramRegisterNoteActivity)
  {
    this.owner = paramRegisterNoteActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    CheckBox localCheckBox = this.owner.agreeCheck;
    boolean bool = !this.owner.agreeCheck.isChecked();
    localCheckBox.setChecked(bool);
  }
}
