/*
 * When the second option box becomes checked, it posts message 2 to the host's delayHandler after
 * 300 ms. On every change, checked or unchecked, it then refreshes the sign button through
 * updateSignButton.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.widget.CompoundButton;

final class ContractOption2CheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final XJZLEContractContent host;

  ContractOption2CheckListener(XJZLEContractContent paramXJZLEContractContent)
  {
    this.host = paramXJZLEContractContent;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramBoolean)
      this.host.delayHandler.sendEmptyMessageDelayed(2, 300L);
    XJZLEContractContent.updateSignButton(this.host);
  }
}
