/*
 * Page-change listener for FundPagerPanel's pager; only page selection is handled, the scroll
 * callbacks do nothing.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.support.v4.view.ViewPager;

import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.utils.StringUtils;

final class FundPagerPageListener
  implements ViewPager.OnPageChangeListener
{
  final FundPagerPanel panel;

  FundPagerPageListener(FundPagerPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public final void onPageSelected(int position)
  {
    // pageViews and the adapter's views share an order, so position picks the matching panel; a
    // CommunicationView page starts loading when shown and the circle indicator is redrawn for
    // that position.
    BaseView page = (BaseView)this.panel.pageViews.get(position);
    if ((page instanceof CommunicationView))
      ((CommunicationView)page).startLoading();
    StringUtils.drawCircles(this.panel.context, position, 2, this.panel.circlesFrame);
  }
}
