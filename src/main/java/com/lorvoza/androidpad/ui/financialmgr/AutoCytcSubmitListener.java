/*
 * Submit handler for XJZLAutoCYTC. It queues a buildRequestQuery(820) request with request id 2
 * and the host as callback, then posts message 5 to the host's uiHandler.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.data.SessionState;
import com.base.protocol.ResponseParser;

final class AutoCytcSubmitListener
  implements View.OnClickListener
{
  final XJZLAutoCYTC host;

  AutoCytcSubmitListener(XJZLAutoCYTC paramXJZLAutoCYTC)
  {
    this.host = paramXJZLAutoCYTC;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Submits only while retryPending is set. clearRetryPending runs before the request is built.
    if (this.host.retryPending)
    {
      XJZLAutoCYTC.clearRetryPending(this.host);
      // tacode and ofcode come from the host's requestData and cashonhand is fixed at 0. A
      // currentAction of "0" sends actkind=1, and any other value sends actkind=0.
      String str = SessionState.buildRequestQuery(820) + "&tacode=" + ResponseParser.getParam(this.host.requestData, "tacode") + "&ofcode=" + ResponseParser.getParam(this.host.requestData, "ofcode") + "&cashonhand=0" + "&actkind=" + (this.host.currentAction.equals("0") ? "1" : "0");
      SessionState.newDataAccess().enqueueRequest(str, (byte)36, this.host, 2, false, false);
      this.host.uiHandler.sendEmptyMessage(5);
    }
  }
}
