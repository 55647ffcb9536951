/*
 * Declines the note: returns result "0" under the same code 20 the agree path uses, then closes
 * RegisterNoteActivity without looking at the checkbox.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class DeclineClickListener
  implements View.OnClickListener
{
  final RegisterNoteActivity owner;

  DeclineClickListener(RegisterNoteActivity paramRegisterNoteActivity)
  {
    this.owner = paramRegisterNoteActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.owner.intent.putExtra("result", "0");
    this.owner.setResult(20, this.owner.intent);
    this.owner.finish();
  }
}
