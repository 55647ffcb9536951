/*
 * Click handler that finishes the FundQuerySelections activity, closing it without setting a
 * result of its own.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class FundSelectionsCloseListener
  implements View.OnClickListener
{
  final FundQuerySelections selections;

  FundSelectionsCloseListener(FundQuerySelections selections)
  {
    this.selections = selections;
  }

  @Override
  public final void onClick(View view)
  {
    this.selections.finish();
  }
}
