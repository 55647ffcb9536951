/*
 * Validates Register's phone field on submit: empty text or any length other than 11 shows a
 * wrong-number toast; otherwise Register.sendLoginRequest runs.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

import com.lorvoza.androidpad.R;

final class PhoneSubmitListener
  implements View.OnClickListener
{
  final Register owner;

  PhoneSubmitListener(Register paramRegister)
  {
    this.owner = paramRegister;
  }

  @Override
  public final void onClick(View paramView)
  {
    String str = this.owner.phoneInput.getText().toString();
    if ((str.equals("")) || (str.length() != 11))
    {
      this.owner.showToastRes(R.string.wrong_phonenum);
      return;
    }
    Register.sendLoginRequest(this.owner);
  }
}
