/*
 * Click handler for the fund query panel's all button.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.DropdownPopup;

final class FundQueryAllClickListener
  implements View.OnClickListener
{
  final FundQueryPanel queryPanel;

  FundQueryAllClickListener(FundQueryPanel queryPanel)
  {
    this.queryPanel = queryPanel;
  }

  @Override
  public final void onClick(View view)
  {
    // The shared dropdown is refilled with the panel's titles, pinned, set 150 wide and toggled
    // under allButton; the panel receives the picked index through its onConfirm(List).
    DropdownPopup.getInstance().setSourceItems(this.queryPanel.titles);
    DropdownPopup.getInstance().setTitle(this.queryPanel.context.getString(R.string.query_method));
    DropdownPopup.getInstance().pin();
    DropdownPopup.getInstance().setWidth(150);
    DropdownPopup.getInstance().toggle(this.queryPanel.context, this.queryPanel.allButton);
    DropdownPopup.getInstance().getContent().setConfirmListener(this.queryPanel);
  }
}
