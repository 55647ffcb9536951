/*
 * Calls BankBalanceQuery.confirm on each click, and confirm sends the balance query only when the
 * page is in its ready state.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class BankBalanceClickListener
  implements View.OnClickListener
{
  final BankBalanceQuery query;

  BankBalanceClickListener(BankBalanceQuery paramBankBalanceQuery)
  {
    this.query = paramBankBalanceQuery;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.query.confirm();
  }
}
