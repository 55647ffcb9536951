/*
 * Watches the warrant code field and asks WarrantStrike to look the code up. The before and after
 * callbacks do nothing.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.text.Editable;
import android.text.TextWatcher;

final class WarrantCodeWatcher
  implements TextWatcher
{
  final WarrantStrike warrantStrike;

  WarrantCodeWatcher(WarrantStrike paramWarrantStrike)
  {
    this.warrantStrike = paramWarrantStrike;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  // A complete six-digit code triggers the lookup
  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // The length is read from codeEdit, not from the callback arguments. Any edit that leaves
    // exactly six characters sends a lookup, including deleting from seven down to six, and focus
    // is cleared first.
    if (this.warrantStrike.codeEdit.getText().length() == 6)
    {
      this.warrantStrike.codeEdit.clearFocus();
      this.warrantStrike.sendRequest();
    }
  }
}
