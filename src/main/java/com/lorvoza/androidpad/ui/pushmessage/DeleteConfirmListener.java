/*
 * Handles the positive button of the delete dialog. It finds the message picked by the owner's
 * groupIndex and childIndex in detailList, deletes it by its numeric _id, and schedules a UI
 * refresh if the delete succeeds.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.DialogInterface;

import com.lorvoza.androidpad.data.SessionState;

import java.util.List;
import java.util.Map;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
  final PushMessageView owner;

  DeleteConfirmListener(PushMessageView view)
  {
    owner = view;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    List messages = (List) owner.detailList.get(owner.groupIndex);
    Map message = (Map) messages.get(owner.childIndex);
    String dbid = (String) message.get("_id");
    // A row with no _id string is left alone, so nothing is deleted and nothing is refreshed.
    if (dbid != null)
    {
      int id = Integer.parseInt(dbid);
      if(SessionState.getPreferences().deleteMessage(id))
      {
        // The refresh is posted through the owner's uiHandler instead of being run directly inside
        // the dialog callback.
        owner.uiHandler.post(new DeleteRefreshTask(this));
      }
    }
  }
}
