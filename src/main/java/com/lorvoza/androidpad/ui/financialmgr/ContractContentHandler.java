/*
 * Handler for XJZLEContractContent. Message 1000 hides firstPopup when it exists. Messages 1 and 2
 * move pageIndicator to that index, and every other value is ignored.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.os.Handler;
import android.os.Message;

final class ContractContentHandler extends Handler
{
  final XJZLEContractContent host;

  ContractContentHandler(XJZLEContractContent paramXJZLEContractContent)
  {
    this.host = paramXJZLEContractContent;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    int i = paramMessage.what;
    if (i == 1000)
    {
      if (this.host.firstPopup != null)
        this.host.firstPopup.hide();
      return;
    }
    if ((i > 0) && (i <= 2))
    {
      this.host.pageIndicator.setCurrentItem(i);
      return;
    }
  }
}
