/*
 * Hosts a tabbed query page. The constructor reads the menu node named by the intent's kind and
 * sorts its curqry and hisqry entries into tabs or into views placed in the asset info frame. It
 * also adds a news panel when there is a newslist entry. buildTabs then creates one radio button
 * per tab, and checking a button makes onTabChecked build that tab's view with ViewFactory,
 * request its data and show it in the table container. setAssetWeight, called before buildTabs,
 * sets the tab width, and a row or header pick in a QueryPanel tab collapses the asset frame and
 * rebuilds the tabs.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.base.menu.MenuNode;
import com.base.protocol.ResponseData;
import com.base.task.timer.DelayTimerListener;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.component.info.OnHeaderListener;
import com.lorvoza.androidpad.component.info.OnRowSelectListener;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.ViewFactory;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.financialmgr.FundCodeQuery;
import com.lorvoza.androidpad.ui.financialmgr.NewsListPanel;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TransactionQueryTabs
  extends CommunicationView
  implements DelayTimerListener, OnRowSelectListener, OnHeaderListener
{
  /**
   * Weight of the asset frame. A weight of 0 makes the frame invisible and gives the tabs the full
   * screen width in buildTabs.
   */
  private float assetWeight;
  /**
   * Width shared by the tab buttons, passed to every tab view as the width extra.
   */
  private float tabWidth;
  /**
   * View of the checked tab, replaced on every check.
   */
  private BaseView currentView;
  private BaseView assetView;
  /**
   * Set when the intent extras hold a jlc key; it changes how the of_fecx entry is added.
   */
  private boolean jlcMode = false;
  /**
   * Set when the extras hold a jsf key; every tab intent then gets jsf=1.
   */
  private boolean jsfMode = false;
  private RadioGroup radioGroup;
  private LinearLayout tableContainer;
  private LinearLayout assetInfoFrame;
  private RelativeLayout tradeInfoFrame;
  /**
   * Tab maps and titles are filled together in addTabs, so a button's tag index addresses both
   * lists.
   */
  private List tabItems;
  private List tabTitles;
  /**
   * Null unless the menu has a newslist entry.
   */
  private NewsListPanel newsPanel;

  public TransactionQueryTabs(Context paramContext, PageIntent paramPageIntent)
  {
    super(paramContext, R.layout.transaction_query_tabs, paramPageIntent);
    this.radioGroup = ((RadioGroup)getContentView().findViewById(R.id.main_radio));
    this.tableContainer = ((LinearLayout)getContentView().findViewById(R.id.TableContainer));
    this.assetInfoFrame = ((LinearLayout)getContentView().findViewById(R.id.AssetInfoFrame));
    this.tradeInfoFrame = ((RelativeLayout)getContentView().findViewById(R.id.TradeInfoFrame));
    // The tab strip and the table share a dark background at alpha 220.
    this.tableContainer.setBackgroundColor(Color.argb(220, 38, 35, 25));
    this.radioGroup.setBackgroundColor(Color.argb(220, 38, 35, 25));
    if (paramPageIntent.extras != null)
    {
      if (paramPageIntent.extras.getString("jlc") != null)
        this.jlcMode = true;
      if (paramPageIntent.extras.getString("jsf") != null)
        this.jsfMode = true;
    }
    int menuId = paramPageIntent.kind;
    this.tabItems = new ArrayList();
    MenuNode localMenuNode = new MenuNode();
    this.tabTitles = new ArrayList();
    // With kind 0, the lists are read from a fresh MenuNode instead of from the network config.
    if (menuId != 0)
      localMenuNode = SessionState.networkConfig.findNode(menuId);
    // Current-query entries are added before history-query ones, which sets the tab order. No
    // buttons exist until buildTabs runs.
    addTabs(StringUtils.getMenuList(localMenuNode, "curqry"));
    addTabs(StringUtils.getMenuList(localMenuNode, "hisqry"));
    List localList = StringUtils.getMenuList(localMenuNode, "newslist");
    if (localList != null)
    {
      this.newsPanel = new NewsListPanel(this.context);
      this.newsPanel.setNewsItems(localList);
      this.newsPanel.buildPages();
      this.assetInfoFrame.addView(this.newsPanel.getRootView());
    }
  }

  final void onTabChecked(CompoundButton paramCompoundButton, int paramInt, boolean paramBoolean)
  {
    // Checked text is white (-1) and unchecked text is black. When RadioGroup unchecks the
    // previous button, that change also arrives here, with false.
    paramCompoundButton.setTextColor(paramBoolean ? -1 : -16777216);
    if (paramBoolean)
    {
      // The button tag is its index from buildTabs, used to fetch the tab's map.
      PageIntent localPageIntent = (PageIntent)((Map)this.tabItems.get(Integer.parseInt(paramCompoundButton.getTag().toString()))).get("intent");
      // The extras are written into the intent stored in tabItems, so each check overwrites mode
      // and width on that same object.
      localPageIntent.putExtra("mode", String.valueOf(paramInt));
      localPageIntent.putExtra("width", String.valueOf(this.tabWidth));
      if (this.jsfMode)
        localPageIntent.putExtra("jsf", "1");
      // A new view is created on every check, and the old one is dropped when the container is
      // cleared below.
      this.currentView = ViewFactory.createView(localPageIntent, this.context);
      // FundCodeQuery views are not asked for data here.
      if ((this.currentView instanceof CommunicationView) && (!(this.currentView instanceof FundCodeQuery)))
        ((CommunicationView)this.currentView).sendRequest();
      // QueryPanel views report row and header picks to this page, which then collapses the asset
      // frame.
      if (this.currentView instanceof QueryPanel)
      {
        ((QueryPanel)this.currentView).setRowListener(this);
        ((QueryPanel)this.currentView).setHeaderListener(this);
      }
      this.tableContainer.removeAllViews();
      this.tableContainer.addView(this.currentView.getRootView());
    }
  }

  // Entries with these keys are shown in the asset info frame instead of as tabs
  private void addTabs(List paramList)
  {
    // A missing menu list adds nothing.
    if (paramList == null)
      return;
    for (int n = 0; n < paramList.size(); n++)
    {
      PageIntent localPageIntent = (PageIntent)((Map)paramList.get(n)).get("intent");
      if ((!localPageIntent.key.equals("jsf_cxzhzj")) && (!localPageIntent.key.equals("jtlcp")) && (!localPageIntent.key.equals("zjquery")) && (!localPageIntent.key.equals("newslist")) && (!localPageIntent.key.equals("of_wdjj")) && (!localPageIntent.key.equals("jlccp")) && (!localPageIntent.key.equals("zndt_cx")))
      {
        if (localPageIntent.key.equals("of_fecx"))
        {
          // In jlc mode, the of_fecx intent is marked jlc=1 and stored in a new map titled with
          // the intent's group, while the tab label still comes from the entry's own title.
          if (this.jlcMode)
          {
            Map localHashMap = new HashMap();
            localPageIntent.putExtra("jlc", "1");
            localHashMap.put("title", localPageIntent.group);
            localHashMap.put("intent", localPageIntent);
            this.tabItems.add(localHashMap);
            this.tabTitles.add((String)((Map)paramList.get(n)).get("title"));
          }
          else
          {
            this.tabItems.add((Map)paramList.get(n));
            this.tabTitles.add((String)((Map)paramList.get(n)).get("title"));
          }
        }
        else
        {
          this.tabItems.add((Map)paramList.get(n));
          this.tabTitles.add((String)((Map)paramList.get(n)).get("title"));
        }
      }
      else
      {
        // Every moved entry adds a view to the asset frame. assetView keeps only the last one, and
        // onPostResult re-requests that one.
        PageIntent localPageIntent2 = (PageIntent)((Map)paramList.get(n)).get("intent");
        this.assetView = null;
        this.assetView = ViewFactory.createView(localPageIntent2, this.context);
        this.assetInfoFrame.addView(this.assetView.getRootView());
        // Asset-frame views that communicate request their data as soon as they are created.
        if (this.assetView instanceof CommunicationView)
          ((CommunicationView)this.assetView).sendRequest();
      }
    }
  }

  /**
   * Hides the asset frame (GONE) and rebuilds the tabs in mode 1, which gives them the full
   * screenWidth width. The rebuild re-checks the first tab and recreates its view.
   */
  private void collapseAssetInfo()
  {
    this.assetInfoFrame.setVisibility(8);
    buildTabs(18.0F, 10, 1);
  }

  public final void setAssetWeight(float paramFloat)
  {
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    // A weight of 0 makes the asset frame INVISIBLE and gives the trade frame match-parent size.
    // Any other weight is applied to the asset frame.
    if (paramFloat == 0.0F)
    {
      this.assetInfoFrame.setVisibility(4);
      this.tradeInfoFrame.setLayoutParams(localLayoutParams);
    }
    else
    {
      localLayoutParams.weight = paramFloat;
      this.assetInfoFrame.setLayoutParams(localLayoutParams);
    }
    this.assetWeight = paramFloat;
  }

  /**
   * paramFloat is the text size, paramInt1 the side padding for short titles, and paramInt2 the
   * mode passed to each tab view. setAssetWeight must run first for its weight to affect the
   * width.
   */
  public final void buildTabs(float paramFloat, int paramInt1, int paramInt2)
  {
    this.radioGroup.removeAllViews();
    // With a nonzero asset weight and mode not 1, tabs span weight/(1+weight) of screenWidth. For
    // example, weight 1 with screenWidth 1000 gives 500, and weight 3 gives 750.
    if ((this.assetWeight != 0.0F) && (paramInt2 != 1))
      this.tabWidth = (SessionState.screenWidth * (this.assetWeight / (1.0F + this.assetWeight)));
    else
      this.tabWidth = SessionState.screenWidth;
    // Each button gets an equal share less 1 pixel: 1000 split among 4 tabs gives 250 and a width
    // of 249. With no titles, the division is done in float and throws nothing, and the loop adds
    // no buttons.
    int buttonWidth = (int)(this.tabWidth / this.tabTitles.size());
    for (int n = 0; n < this.tabTitles.size(); n++)
    {
      RadioButton localRadioButton = new RadioButton(this.context);
      localRadioButton.setSingleLine(true);
      localRadioButton.setTextSize(paramFloat);
      localRadioButton.setText((CharSequence)this.tabTitles.get(n));
      localRadioButton.setTypeface(null, 1);
      localRadioButton.setTextColor(-16777216);
      localRadioButton.setGravity(17);
      localRadioButton.setTag(Integer.valueOf(n));
      localRadioButton.setButtonDrawable(null);
      localRadioButton.setWidth(buttonWidth - 1);
      this.radioGroup.addView(localRadioButton);
      // The first button is checked before its listener is attached below, so setChecked fires no
      // callback; onTabChecked is therefore called directly to show the first tab.
      if (n == 0)
      {
        localRadioButton.measure(0, 0);
        localRadioButton.setBackgroundResource(R.drawable.pbtnl);
        localRadioButton.setChecked(true);
        onTabChecked(localRadioButton, paramInt2, true);
      }
      else if (n == this.tabTitles.size() - 1)
      {
        localRadioButton.setBackgroundResource(R.drawable.pbtnr);
      }
      else
      {
        localRadioButton.setBackgroundResource(R.drawable.pbtnm);
      }
      // Titles of five or more characters get no side padding, while shorter ones get paramInt1 on
      // each side.
      if (((String)this.tabTitles.get(n)).length() >= 5)
        localRadioButton.setPadding(0, 8, 0, 8);
      else
        localRadioButton.setPadding(paramInt1, 8, paramInt1, 8);
      localRadioButton.setOnCheckedChangeListener(new TabCheckedListener(this, paramInt2));
      // A single tab is hidden (GONE) but stays checked, so its view still shows.
      if (this.tabTitles.size() == 1)
        localRadioButton.setVisibility(8);
    }
  }

  @Override
  public final void onRefreshSignal(int paramInt)
  {
    this.uiHandler.sendEmptyMessage(5);
  }

  @Override
  protected final void onResponseData(ResponseData paramResponseData, boolean paramBoolean)
  {
  }

  public final void selectTab(int paramInt)
  {
    // performClick checks the tab at paramInt. If that tab was unchecked, onTabChecked builds and
    // requests a new view, which is then requested again below. If it was already checked, nothing
    // changes, so the existing view is requested again, with its paging reset when it is a
    // QueryPanel.
    InputPopup.getInstance().hide();
    this.radioGroup.getChildAt(paramInt).performClick();
    if ((this.currentView instanceof CommunicationView) && (!(this.currentView instanceof FundCodeQuery)))
    {
      if (this.currentView instanceof QueryPanel)
        ((QueryPanel)this.currentView).resetPaging();
      ((CommunicationView)this.currentView).sendRequest();
    }
  }

  @Override
  public final void onRowSelect()
  {
    // Row picks and header picks both lead to the same collapse.
    collapseAssetInfo();
  }

  @Override
  public final void onHeaderSelect()
  {
    collapseAssetInfo();
  }

  @Override
  protected final void onPostResult()
  {
    ((CommunicationView)this.assetView).sendRequest();
  }

  public final ArrayList getNewsPageViews()
  {
    // Null when the menu had no newslist entry.
    return this.newsPanel != null ? this.newsPanel.getPageViews() : null;
  }
}
