/*
 * Handles the agree button: if the box is ticked it returns result "1" under code 20 and closes
 * the screen. Otherwise it shows dialog 0 and the screen stays open.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class AgreeClickListener
  implements View.OnClickListener
{
  final RegisterNoteActivity owner;

  AgreeClickListener(RegisterNoteActivity paramRegisterNoteActivity)
  {
    this.owner = paramRegisterNoteActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.owner.agreeCheck.isChecked())
    {
      this.owner.intent.putExtra("result", "1");
      this.owner.setResult(20, this.owner.intent);
      this.owner.finish();
      return;
    }
    this.owner.showDialog(0);
    this.owner.intent.putExtra("result", "0");
  }
}
