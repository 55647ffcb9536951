/*
 * Forwards each check change of a tab button to TransactionQueryTabs.onTabChecked. It adds the
 * mode the tabs were built with, so the new tab view receives that mode as an extra.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.widget.CompoundButton;

final class TabCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final TransactionQueryTabs tabs;
  private final int mode;

  TabCheckedListener(TransactionQueryTabs paramTransactionQueryTabs, int paramInt)
  {
    this.tabs = paramTransactionQueryTabs;
    this.mode = paramInt;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    this.tabs.onTabChecked(paramCompoundButton, this.mode, paramBoolean);
  }
}
