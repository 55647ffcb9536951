/*
 * Handles WarrantStrike's confirm button. While canSubmit is set, it clears the flag so repeated
 * taps do nothing, then runs onStart's checks and launch.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class WarrantConfirmClickListener
  implements View.OnClickListener
{
  final WarrantStrike warrantStrike;

  WarrantConfirmClickListener(WarrantStrike paramWarrantStrike)
  {
    this.warrantStrike = paramWarrantStrike;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.warrantStrike.canSubmit)
    {
      this.warrantStrike.canSubmit = false;
      this.warrantStrike.onStart();
    }
  }
}
