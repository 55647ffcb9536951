/*
 * Builds a quote screen with a list panel in LeftFrame and a StockChartInfoView toolbar in
 * RightFrame; the list is a StockSelectPanel, RankingView, MarketListPanel or ReportPanel, chosen
 * by index. buildLayout creates the first layout, and onRefresh later swaps only the list panel
 * and keeps the toolbar. Both the list panel and the toolbar are registered with
 * SessionState.refreshScheduler, and the list panel gets the toolbar as its parent view.
 */
package com.lorvoza.androidpad.pages;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.MarketListPanel;
import com.lorvoza.androidpad.ui.RankingView;
import com.lorvoza.androidpad.ui.ReportPanel;
import com.lorvoza.androidpad.ui.StockChartInfoView;
import com.lorvoza.androidpad.ui.StockSelectPanel;

public final class QuotePage extends BasePage {

  /**
   * Created once and reused by later buildLayout calls on the same page.
   */
  private StockChartInfoView toolbar;
  private CommunicationView content;
  private LinearLayout listContainer;

  public QuotePage(ViewGroup paramViewGroup, Context paramContext, PageIntent paramPageIntent)
  {
    super(paramViewGroup, paramContext, paramPageIntent);
  }

  public final BasePage show(int paramInt)
  {
    return buildLayout(paramInt);
  }

  public final StockChartInfoView getToolbar()
  {
    return this.toolbar;
  }

  public final CommunicationView getContent()
  {
    return this.content;
  }

  /**
   * Needs buildLayout to have run first, because listContainer is set only there.
   */
  public final void onRefresh(int paramInt)
  {
    this.listContainer.removeAllViews();
    // The old panel leaves the scheduler before it is replaced, so it is not refreshed after
    // removal.
    if (this.content != null)
    {
      SessionState.refreshScheduler.removeListener(this.content);
      this.content = null;
    }
    switch (paramInt)
    {
    // Only the StockSelectPanel also goes into views; each rebuild with index 0 adds the new
    // panel, and earlier entries remain.
    case 0:
      StockSelectPanel localStockSelectPanel = new StockSelectPanel(this.context);
      this.listContainer.addView(localStockSelectPanel.getRootView(), new LinearLayout.LayoutParams(-1, -1));
      this.content = localStockSelectPanel;
      this.content.setParentView(this.toolbar);
      this.views.add(this.content);
      break;
    case 1:
      RankingView localRankingView = new RankingView(this.context);
      this.listContainer.addView(localRankingView.getRootView(), new LinearLayout.LayoutParams(-1, -1));
      this.content = localRankingView;
      this.content.setParentView(this.toolbar);
      break;
    case 2:
      MarketListPanel localMarketListPanel = new MarketListPanel(this.context, this.intent);
      this.listContainer.addView(localMarketListPanel.getRootView(), new LinearLayout.LayoutParams(-1, -1));
      this.content = localMarketListPanel;
      this.content.setParentView(this.toolbar);
      break;
    case 3:
      ReportPanel localReportPanel = new ReportPanel(this.context, this.intent);
      this.listContainer.addView(localReportPanel.getRootView(), new LinearLayout.LayoutParams(-1, -1));
      this.content = localReportPanel;
      this.content.setParentView(this.toolbar);
      break;
    // Any other index leaves content null here, unlike buildLayout, which falls back to
    // ReportPanel.
    default:
      break;
    }
    // The new panel is registered before refreshAll runs.
    SessionState.refreshScheduler.addListener(this.content);
    SessionState.refreshScheduler.refreshAll();
  }

  public final QuotePage buildLayout(int paramInt)
  {
    View localView = LayoutInflater.from(this.context).inflate(R.layout.layout1, null);
    this.container.addView(localView, new FrameLayout.LayoutParams(-1, -1));
    this.listContainer = ((LinearLayout)localView.findViewById(R.id.LeftFrame));
    this.listContainer.setBackgroundColor(Color.argb(220, 38, 35, 25));
    FrameLayout localFrameLayout = (FrameLayout)localView.findViewById(R.id.RightFrame);
    // Index 0 gives StockSelectPanel, 1 gives RankingView and 2 gives MarketListPanel; every other
    // value, negative ones included, gives ReportPanel.
    if (paramInt == 0)
    {
      this.content = new StockSelectPanel(this.context);
      this.views.add(this.content);
    }
    else if (paramInt == 1)
      this.content = new RankingView(this.context);
    else if (paramInt == 2)
      this.content = new MarketListPanel(this.context, this.intent);
    else
      this.content = new ReportPanel(this.context, this.intent);
    this.listContainer.addView(this.content.getRootView(), new LinearLayout.LayoutParams(-1, -1));
    if (this.toolbar == null)
      this.toolbar = new StockChartInfoView(this.context, this.intent);
    View localToolbarView = this.toolbar.getRootView();
    // An Android view can have only one parent, so a toolbar kept from an earlier build is
    // detached from its old frame first; otherwise addView would throw.
    if (localToolbarView.getParent() != null)
      ((ViewGroup)localToolbarView.getParent()).removeView(localToolbarView);
    localFrameLayout.addView(localToolbarView, new FrameLayout.LayoutParams(-1, -1));
    this.content.setParentView(this.toolbar);
    SessionState.refreshScheduler.addListener(this.content);
    SessionState.refreshScheduler.refreshAll();
    // The toolbar is registered only after this refreshAll call, while the list panel is
    // registered before it.
    SessionState.refreshScheduler.addListener(this.toolbar);
    return this;
  }

  /**
   * The content and the toolbar, with its info panel, leave the refresh manager with the page.
   */
  @Override
  public final void destroy()
  {
    SessionState.refreshScheduler.removeListener(this.content);
    SessionState.refreshScheduler.removeListener(this.toolbar);
    // Both listeners are removed and the toolbar is released before super.destroy nulls the
    // container and context.
    this.toolbar.release();
    super.destroy();
  }
}
