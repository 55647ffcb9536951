/*
 * Runs after a successful delete. It hides the message popup on the hosting MainFrame, then asks
 * the owner view to rebuild its lists.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import com.lorvoza.androidpad.MainFrame;

final class DeleteRefreshTask implements Runnable
{
  final DeleteConfirmListener parent;

  DeleteRefreshTask(DeleteConfirmListener listener)
  {
    parent = listener;
  }

  @Override
  public final void run()
  {
    MainFrame mainFrame = ((MainFrame) parent.owner.context);
    mainFrame.hideMsgPopup();
    parent.owner.requestRefresh();
  }
}
