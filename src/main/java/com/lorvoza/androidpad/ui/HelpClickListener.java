/*
 * Shows Register's help text under the R.string.help title; helpInfo is read at tap time, so later
 * changes to it show.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

import com.lorvoza.androidpad.R;

final class HelpClickListener
  implements View.OnClickListener
{
  final Register owner;

  HelpClickListener(Register paramRegister)
  {
    this.owner = paramRegister;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.owner.showMessage(R.string.help, this.owner.helpInfo);
  }
}
