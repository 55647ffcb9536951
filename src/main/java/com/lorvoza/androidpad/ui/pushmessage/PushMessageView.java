package com.lorvoza.androidpad.ui.pushmessage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.Panel;
import com.lorvoza.androidpad.component.PanelListener;
import com.lorvoza.androidpad.component.popup.SelectionPopup;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Slide drawing for push messages. Pager position 0 is the inbox and 1 is favorites; inboxType 2
 * hides the pager and shows the history page in contentFrame instead.
 */
public final class PushMessageView extends CommunicationView
implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
  PanelListener, OnDeleteListener, PushMessageCallback
{
  private ViewPager messagePager;    // in the slide drawing, the message pages viewpager
  ImageView inboxButton;             // in the slide drawing, the button to choose inbox type
  ImageView bgImage;                 // in the slide drawing, the background image
  private CheckBox manageCheckBox;   // in the slide drawing, the 'manage mode' switch
  private RadioButton radioLeft;     // in the slide drawing, the left segment button
  private RadioButton radioMid;      // in the slide drawing, the middle segment button
  private RadioButton radioRight;    // in the slide drawing, the right segment button
  private FrameLayout contentFrame;  // in the slide drawing, the container to hold slide content
  Panel leftPanel;                   // in the slide drawing, the left panel
  
  private LinearLayout.LayoutParams layoutParams;
  
  int segmentIndex;             // the sort type defined by the segment
  /**
   * 0 inbox, 1 favorites, 2 history. For 0 and 1 it is also the index into inboxPages and
   * pageLayouts.
   */
  int inboxType = 0;            // current inbox type
  /**
   * groupIndex and childIndex are set by onDelete and read by DeleteConfirmListener as
   * detailList[groupIndex][childIndex].
   */
  int groupIndex;               // the index of the operated group item
  int childIndex;               // the index of the operated child item
  
  private List pageLayouts;     // the corresponding layouts of the viewPager pages
  List inboxPages;              // inboxPage objects for each inbox types
  MessageHistoryPage inboxPage; // the page of message history
  
  /**
   * Holds at most one pending refresh. Each reschedule cancels the previous one first.
   */
  private ScheduledFuture refreshFuture2;  // the pending panel refresh task
  List messageList = new ArrayList();   // message summary list
  List detailList = new ArrayList();    // message detail list
  
  /** Executor that runs a task to refresh the panel. */
  private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
  
  /** Task that refreshes the panel */
  private final Runnable refreshTask2 = new PanelRefreshTask(this);
  
  /**
   * Message 66 triggers a list refresh in PushMessageHandler.
   */
  protected Handler handler = new PushMessageHandler(this);
  
  public PushMessageView(Context ctx)
  {
    super(ctx, R.layout.slide_drawing, null);
    
    messagePager = (ViewPager) findView(R.id.MessagePager);
    inboxButton = (ImageView) findView(R.id.inbox);
    bgImage = (ImageView) findView(R.id.BgImage);
    manageCheckBox = (CheckBox) findView(R.id.manage);
    radioLeft = (RadioButton) findView(R.id.radio_button0);
    radioLeft.setOnCheckedChangeListener(this);
    radioMid = (RadioButton) findView(R.id.radio_button1);
    radioMid.setOnCheckedChangeListener(this);
    radioRight = (RadioButton) findView(R.id.radio_button2);
    radioRight.setOnCheckedChangeListener(this);
    contentFrame = (FrameLayout) findView(R.id.ContentFrame);
    leftPanel = (Panel) findView(R.id.leftPanel1);

    LinearLayout panelContent = (LinearLayout) findView(R.id.panelContent);
    layoutParams = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.FILL_PARENT);
    // The width is 45% of SessionState.screenWidth, truncated; e.g. 1000 gives 450.
    layoutParams.width = (int)(SessionState.screenWidth * 0.45);
    panelContent.setLayoutParams(layoutParams);
    
    inboxButton.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.inbox));
    inboxButton.setOnClickListener(new InboxClickListener(this));
    manageCheckBox.setOnCheckedChangeListener(new ManageCheckListener(this));
    segmentIndex = 0;
    
    pageLayouts = new ArrayList();
    inboxPages = new ArrayList();
    // page 1: inbox
    LinearLayout pageLayout = new LinearLayout(context);
    pageLayout.setLayoutParams(layoutParams);
    MessageListPage page = new MessageListPage(context, null);
    pageLayout.addView(page.getRootView());
    // page 2: fav
    LinearLayout favLayout = new LinearLayout(context);
    MessageListPage favPage = new MessageListPage(context, null);
    favLayout.addView(favPage.getRootView());
    
    // The order of these adds must match: pager position, inboxPages index and inboxType all use 0
    // for inbox and 1 for favorites.
    pageLayouts.add(pageLayout);
    pageLayouts.add(favLayout);

    inboxPages.add(page);
    inboxPages.add(favPage);
    // Delete requests from both list pages come back to onDelete on this view.
    if(page.getListView() != null)
      page.getListView().setDeleteListener(this);
    if(favPage.getListView() != null)
      favPage.getListView().setDeleteListener(this);
    
    messagePager.setAdapter(new ViewPagerAdapter2(pageLayouts));
    messagePager.setOnPageChangeListener(this);
    // Queued through the handler, so the first fill runs after the constructor has returned.
    requestRefresh();
    
    // generate the page of message history
    inboxPage = new MessageHistoryPage(ctx);
    // Stays hidden until the history entry is picked in onItemClick.
    inboxPage.getRootView().setVisibility(View.GONE);
    contentFrame.addView(inboxPage.getRootView());
    
    // The context must be a MainFrame, or this cast throws ClassCastException.
    MainFrame owner = (MainFrame) ctx;
    owner.getMsgPopup().setCallback(this);
    
    // Scaled against the session font scale; e.g. fontScale 1.5 gives 12.
    radioMid.setTextSize(18.0F / SessionState.fontScale);
    radioLeft.setTextSize(18.0F / SessionState.fontScale);
    radioRight.setTextSize(18.0F / SessionState.fontScale);
    
    leftPanel.setPanelListener(this);
  }
  
  /**
   * Calls within 5 seconds keep pushing the refresh back, so only the last one runs. The task runs
   * on the executor's single thread.
   */
  public final void restartRefreshTimer()
  {
    leftPanel.reset();
    
    if (refreshFuture2 != null)
      refreshFuture2.cancel(true);  // always refresh next update
    refreshFuture2 = scheduler.schedule(refreshTask2, 5, TimeUnit.SECONDS);
  }
  
  /**
   * @param param1 the index of the viewPager group
   * @param param2 the index of the viewPager child
   */
  @Override
  public final void onDelete(int param1, int param2)
  {
    groupIndex = param1;
    childIndex = param2;
    ((BasicActivity) context).setDialogProvider(this);
    ((MainFrame) context).showDialog(0);
  }
  
  @Override
  protected final void onResponseData(ResponseData response, boolean isPush)
  {
    String funcNo = response.getFunctionName();
    
    // Only error-free ANS3007802 replies are handled; all others are ignored.
    if (funcNo.equals("ANS3007802") && !response.hasError())
    {
      PushMessage pushMsg = null;
      String updateList = "";
      int savedMsgCount = 0;
      int detailCount = 0;
      int recordCount = response.getRowCount();
      // Records are read last to first, so after the loop pushMsg holds record 0.
      for (int i = recordCount - 1; i >= 0; i--)
      {
        int iInt = i;
        response.moveTo(iInt);
        pushMsg = new PushMessage();
        pushMsg.senderCode = response.getString("sender_code");
        pushMsg.senderName = response.getString("sender_name");
        pushMsg.sendTime = response.getString("send_time");
        String type = response.getString("msg_type").trim();
        String url = null;
        String msgType = null;
        // Because of short-circuiting, url is read only when the type is not "0". A non-blank url
        // is appended; e.g. type "2" and url "u" give "2 u".
        if(!type.equals("0") && (url = response.getString("url").trim()).length() > 0)
          msgType = type + " " + url;
        else
          msgType = type;
        pushMsg.msgType = msgType;
        pushMsg.msgLevel = response.getString("msg_level");
        pushMsg.detailMsgId = response.getString("detailmsg_id");
        pushMsg.msgId = response.getString("msg_id");
        pushMsg.summary = response.getString("summary");
        pushMsg.content = response.getString("content");
        pushMsg.week = response.getString("week");
        pushMsg.channel = response.getString("channel_name");
        pushMsg.stockCode = response.getString("stk_code");
        pushMsg.stockName = response.getString("stk_name");
        pushMsg.url = response.getString("url");
        pushMsg.isValidate = response.getString("is_validate");
        
        // Only messages that saveMessage reports as stored are counted for the notification.
        boolean savedToDb = SessionState.getPreferences().saveMessage(pushMsg);
        if (savedToDb == true)
        { // successfully saved to db
          savedMsgCount++;
        }
        // Ids of messages marked "1" are collected comma-separated, e.g. "a,b".
        if (pushMsg.isValidate.equals("1"))
        {
          if(updateList.length() > 0)
            updateList += ",";
          updateList += pushMsg.detailMsgId;
          detailCount++;
        }
        
        if(detailCount >= 50)
        {
          try
          {
            synchronized(PushConnection.lock)
            {
              detailCount = 0;
              updateList = "";
            }
          }
          catch(Exception e)
          {
          }
        }
      }
      
      if(updateList.length() > 0)
      {
        try
        {
          synchronized(PushConnection.lock)
          {
          }
          Thread.sleep(100);
        }
        catch(Exception e)
        {
        }
      }
      
      // With no records, or none newly stored, no notification is shown. Otherwise it shows record
      // 0.
      if (savedMsgCount > 0 && pushMsg != null)
      {
        PushHelper.showNotification(pushMsg, context);
      }
    }
  }
  
  /**
   * reset the left panel and rearm the refresh timer task
   */
  @Override
  public final void onPanelOpened(Panel panel)
  {
    // Same rescheduling as restartRefreshTimer, but resets the panel that was passed in. It also
    // hides the message popup.
    panel.reset();
    MainFrame owner = (MainFrame) context;
    owner.hideMsgPopup();
    if (refreshFuture2 != null)
      refreshFuture2.cancel(true);  // always refresh next update
    refreshFuture2 = scheduler.schedule(refreshTask2, 5, TimeUnit.SECONDS);
  }
  
  @Override
  public final void onMessageStarred(String msgId)
  {
    if(inboxPage != null)
      inboxPage.markRead(msgId);
  }
  
  @Override
  public final Dialog onCreateDialog(int id)
  {
    Dialog dialog = null;
    switch(id)
    {
      case 0:  // onCreateDialog(int id) is called only once each time one dialog is created
        dialog = new AlertDialog.Builder(context)
        .setTitle(context.getResources().getString(R.string.error))
        .setMessage(context.getResources().getString(R.string.del_msg))
        .setPositiveButton(R.string.btn_Confirm, new DeleteConfirmListener(this))
        .setNegativeButton(R.string.btn_Cancel, new DeleteCancelListener(this))
        .create();
        break;
      default:
        dialog = null;
        break;
    }
    
    return dialog;
  }
  
  /**
   * refresh the message inbox or favorite
   */
  @Override
  public final void onDataChanged()
  {
    requestRefresh();
  }
  
  /**
   * when left panel closed,
   * reset the left panel and rearm the refresh timer task
   */
  @Override
  public final void onPanelClosed()
  {
    // When setting 33 is "0", the request is reissued with this requestQuery before the timer is
    // rearmed.
    String emailPush = LocalDb.getSetting(33);
    if(emailPush.equals("0"))
    {
      requestQuery = "tc_mfuncno=3780&tc_sfuncno=2";
      restartRequest();
    }
    
    restartRefreshTimer();
  }
  
  /**
   * when the sort type segment changed,
   * reset the sort type segment to the right status
   * collapse the groups of the current message list
   */
  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked)
  {
    // Unchecking the previously selected button also fires this; only the checked call acts, so a
    // switch refreshes once.
    if(checked)
    {
      // Each segment button's tag must be a numeric string, or parseInt throws. Values other than
      // 0–2 keep the backgrounds but still refresh.
      segmentIndex = Integer.parseInt((String) button.getTag());
      switch (segmentIndex)
      {
        case 0:  // select & unselect other segments
          radioLeft.setBackgroundResource(R.drawable.seg_left_selected);
          radioMid.setBackgroundResource(R.drawable.seg_mid_unselected);
          radioRight.setBackgroundResource(R.drawable.seg_right_unselected);
          break;
        case 1:
          radioLeft.setBackgroundResource(R.drawable.seg_left_unselected);
          radioMid.setBackgroundResource(R.drawable.seg_mid_selected);
          radioRight.setBackgroundResource(R.drawable.seg_right_unselected);
          break;
        case 2:
          radioLeft.setBackgroundResource(R.drawable.seg_left_unselected);
          radioMid.setBackgroundResource(R.drawable.seg_mid_unselected);
          radioRight.setBackgroundResource(R.drawable.seg_right_selected);
          break;
        default:break;
      }
      // The refresh is already queued, so an exception below is only logged.
      requestRefresh();
      try
      {
        if(inboxType == 2)
          inboxPage.collapseAll();
        else
          ((MessageListPage)inboxPages.get(inboxType)).collapseAllGroups();
        ((MainFrame) context).hideMsgPopup();
      }
      catch(Exception e)
      {
        Log.i("exception", "exception collapseGroups");
      }
    }
  }
  
  /**
   * when the inbox type setting changed,
   * refresh the inbox if the inbox type is set to inbox or fav,
   * otherwise show the message history page
   */
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // set the checked item
    SelectionPopup.getInstance().selectItem(position);
    SelectionPopup.getInstance().dismiss();
    MainFrame owner = (MainFrame) context;
    owner.hideMsgPopup();
    
    // Any position other than 0 or 1 shows history.
    if (position != 0 && position != 1)
    {
      inboxButton.setBackgroundResource(R.drawable.history);
      inboxPage.getRootView().setVisibility(View.VISIBLE);
      messagePager.setVisibility(View.GONE);
      // If the box was checked, its listener runs applyManageState(false) here, while inboxType
      // still holds the previous value.
      manageCheckBox.setChecked(false);
    }
    else
    {
      inboxPage.getRootView().setVisibility(View.GONE);
      messagePager.setVisibility(View.VISIBLE);
      messagePager.setCurrentItem(position);
      ((MainFrame) context).closeMsgPopup();
      // Called directly because setCurrentItem on the page already shown fires no page-change
      // callback.
      onPageSelected(position);
    }
    
    inboxType = position;
    Log.i("state", "inboxType:" + inboxType);
  }
  
  @Override
  public final void onPageScrollStateChanged(int state)
  {
    return;
  }
  
  @Override
  public final void onPageScrolled(int page, float pageOffset, int pageOffsetPixel)
  {
    return;
  }
  
  /**
   * when page selected,
   * set the inbox button to the inbox type of the page,
   * reset the popup selected item,
   * leave the manage mode and refresh the message data
   */
  @Override
  public final void onPageSelected(int page)
  {
    // Positions other than 0 and 1 leave the button image unchanged.
    if (page == 0)
    {
      inboxButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.inbox));
    }
    else if (page == 1)
    {
      inboxButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fav));
    }
    inboxType = page;
    Log.i("state", "onPageSelected, inboxType:" + inboxType);
    // ensure the popup item selected is caught up with the current message inbox
    SelectionPopup.getInstance().selectItem(inboxType);

    // setChecked only notifies on a real change. The explicit call makes sure the new page leaves
    // edit mode even if the box was already unchecked.
    manageCheckBox.setChecked(false);
    applyManageState(false);
    requestRefresh();
  }
  
  /**
   * Closes the left panel if there is one.
   */
  public final void closeLeftPanel()
  {
    if(leftPanel != null)
      leftPanel.close();
  }
  
  public final Panel getLeftPanel()
  {
    return leftPanel;
  }
  
  public final void requestRefresh()
  {
    // Each call queues a separate refresh on the handler's looper.
    handler.sendEmptyMessage(66);
  }
  
  /**
   * when current inboxType is stored message history
   * but the 'manage mode' check button is clicked,
   * force to uncheck the check button so the user
   * should choose other inbox types in order to manage the corresponding messages
   */
  void applyManageState(boolean managed)
  {
    // History messages cannot be managed. The error text goes through SessionState.dialogMessage
    // before dialog 99 is shown.
    if(inboxType == 2)
    {
      manageCheckBox.setChecked(false);
      SessionState.dialogMessage = context.getString(R.string.hist_err_msg);
      ((BasicActivity) context).setDialogProvider(this);
      showErrorDialog(99);
    }
    else
    {
      // inboxType is 0 or 1 here, indexing inboxPages.
      MessageListPage inbox = (MessageListPage)inboxPages.get(inboxType);
      inbox.setEditMode(managed);
    }
  }
}
