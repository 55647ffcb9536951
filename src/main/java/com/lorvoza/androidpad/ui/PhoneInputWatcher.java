/*
 * Watches Register's phone field and hides the soft keyboard once the text is exactly 11
 * characters; the other two callbacks are empty.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class PhoneInputWatcher
  implements TextWatcher
{
  final Register owner;

  PhoneInputWatcher(Register paramRegister)
  {
    this.owner = paramRegister;
  }

  // hide the keyboard once a full 11-digit number is entered
  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    // Length is compared for equality, so the check fires only when the field holds exactly 11
    // characters. A paste that jumps from 10 to 12 characters leaves the keyboard open.
    if (this.owner.phoneInput.getText().length() == 11)
    {
      InputMethodManager localInputMethodManager = (InputMethodManager)this.owner.getSystemService(Context.INPUT_METHOD_SERVICE);
      EditText localEditText = this.owner.phoneInput;
      // The field's window token picks the window whose keyboard is hidden; flag 0 requests no
      // extra hide options.
      localInputMethodManager.hideSoftInputFromWindow(localEditText.getWindowToken(), 0);
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
