/*
 * Links chart info events to the group view. The marker string "p" becomes a dismissal on the
 * group's listener, other text passes through, and indicator values go to the group's info
 * display.
 */
package com.lorvoza.androidpad.ui.views;

final class KXGroupInfoListener implements InfoUpdateListener
{
  final KXGroupView groupView;

  KXGroupInfoListener(KXGroupView groupView)
  {
    this.groupView = groupView;
  }

  /**
   * The text must not be null; the group's listener must be set for either branch.
   */
  public final void onTextSelected(String text) {
    if (text.equals("p"))
      this.groupView.listener.onDismiss();
    else
      this.groupView.listener.onTextSelected(text);
  }

  public final void onMaValues(String ma5, int ma5Color, String ma10, int ma10Color, String ma20, int ma20Color)
  {
    this.groupView.setInfo(ma5, ma5Color, ma10, ma10Color, ma20, ma20Color);
  }
}
