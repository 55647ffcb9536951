/*
 * Checks AutoRegister's phone field before asking for an SMS port. Text whose length is not
 * exactly 11 characters shows a wrong-number toast and sends nothing; only the length is checked,
 * not whether the characters are digits.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

import com.lorvoza.androidpad.R;

final class AutoRegisterClickListener
  implements View.OnClickListener
{
  final AutoRegister owner;

  AutoRegisterClickListener(AutoRegister paramAutoRegister)
  {
    this.owner = paramAutoRegister;
  }

  @Override
  public final void onClick(View paramView)
  {
    String str = this.owner.phoneEdit.getText().toString();
    if (str.length() != 11)
    {
      this.owner.showToastRes(R.string.wrong_phonenum);
      return;
    }
    this.owner.requestSmsPort(str);
  }
}
