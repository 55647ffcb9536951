/*
 * Scheduled five seconds after the left panel opens or closes, on the scheduler's worker thread,
 * to refresh that panel.
 */
package com.lorvoza.androidpad.ui.pushmessage;

final class PanelRefreshTask implements Runnable
{
  final PushMessageView owner;

  PanelRefreshTask(PushMessageView view)
  {
    owner = view;
  }

  @Override
  public final void run()
  {
    owner.leftPanel.refresh();
  }
}
