/*
 * Rebuilds the owner view's message lists each time it receives message 66, which requestRefresh
 * sends. The segment index chooses the sort column and the inbox type chooses the data source.
 * Results are written straight into the owner's messageList and detailList and then handed to the
 * matching MessageListPage.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class PushMessageHandler extends Handler
{
  final PushMessageView owner;

  PushMessageHandler(PushMessageView view)
  {
    owner = view;
  }

  // handler for refreshing message pages
  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
      case 66:
        // The history page is told the sort mode on every refresh, even while it is hidden.
        if(owner.inboxPage != null)
          owner.inboxPage.setSortMode(owner.segmentIndex);
        
        // Column by segment: 0 is sender_code, 1 is send_time, 2 is stk_code. Any other index
        // leaves the column name empty.
        String order = "";
        switch(owner.segmentIndex)
        {
        case 1:  order = "send_time";break;
        case 2:
          order = "stk_code";
          break;
        case 0:
          order = "sender_code";
          break;
        default:break;
        }
        
        List stockTopList;
        try
        {
          // Stored messages are trimmed before each query. If trimming fails, the failure is only
          // logged and the refresh continues.
          SessionState.getPreferences().trimMessages();
        }
        catch(Exception e)
        {
          try
          {
            Log.e("DebugInfo", "Delete sms failed!");
          }
          catch(Exception e2)
          {
            Log.i("exception", "sort exception: " + e2.getMessage());
            // This leaves the switch and skips the query only when logging the trim failure itself
            // throws.
            break;
          }
        }
        
        try
        {
          // Both lists are cleared first, so a history refresh, or an inbox type other than 0 or
          // 1, leaves them empty.
          owner.messageList.clear();
          owner.detailList.clear();
  
          if(owner.inboxType == 2)  // the history page sorts its own data
          {
            owner.inboxPage.changeSortMode(owner.segmentIndex);
            return;
          }
          
          if (owner.inboxType == 0)
          {
            // Inbox 0 reads records by type and favourites 1 reads them by category, both keyed by
            // segmentIndex.
            owner.messageList = SessionState.getPreferences().getRecordsByType(owner.segmentIndex);
          }
          else if (owner.inboxType == 1)
          {
            owner.messageList = SessionState.getPreferences().getRecordsByCategory(owner.segmentIndex);
          }
  
          // The stock sort groups summaries per stock. The groupByStock flag is false for the
          // inbox and true for favourites.
          if (order.equals("stk_code"))  // query detail of all stocks by indices
          {
            stockTopList = LocalDb.mergeStocks(owner.messageList);
  
            // query the details of the stocks in the message list
            if (owner.inboxType == 0)
            {
              owner.detailList = SessionState.getPreferences().groupByStock(owner.messageList, false);
            }
            else if (owner.inboxType == 1)
            {
              owner.detailList = SessionState.getPreferences().groupByStock(owner.messageList, true);
            }
  
            if(stockTopList.size() > 0)
            {
              owner.bgImage.setVisibility(View.GONE);
            }
            else
            {
              // The background image is shown only when the list handed to the page is empty.
              owner.bgImage.setVisibility(View.VISIBLE);
            }
            ((MessageListPage)owner.inboxPages.get(owner.inboxType))
              .setData(stockTopList, owner.detailList, owner.segmentIndex, owner.inboxType);
            return;
          }
          
          // query the details for each entry of the message list
          for(Iterator e = owner.messageList.iterator(); e.hasNext();)
          {
            // detailList grows in step with messageList, so group i on the page holds the details
            // for summary i. For example, with segmentIndex 1 and inboxType 0, each row's
            // send_time is passed to getRecordsByTypeAndCode(1, time).
            Map aMsg = (Map) e.next();
            if (owner.inboxType == 0)
            {
              owner.detailList.add(SessionState.getPreferences().getRecordsByTypeAndCode(owner.segmentIndex, ((String) aMsg.get(order)).toString()));
            }
            else
            {
              owner.detailList.add(SessionState.getPreferences().getRecordsByCategoryAndCode(owner.segmentIndex, ((String) aMsg.get(order)).toString()));
            }
          }
  
          if(owner.messageList.size() > 0)
          {
            owner.bgImage.setVisibility(View.GONE);
          }
          else
          {
            owner.bgImage.setVisibility(View.VISIBLE);
          }
  
          // refresh the page view
          ((MessageListPage)owner.inboxPages.get(owner.inboxType))
            .setData(owner.messageList, owner.detailList, owner.segmentIndex, owner.inboxType);
        }
        catch(Exception e)
        {
          // Any failure while building the lists is only logged, and whatever partial lists were
          // already set are kept.
          Log.i("exception", "sort exception: " + e.getMessage());
        }
        break;
    }
  }
}
