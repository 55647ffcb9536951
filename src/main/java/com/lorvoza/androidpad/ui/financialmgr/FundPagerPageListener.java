package com.lorvoza.androidpad.ui.financialmgr;

import android.support.v4.view.ViewPager;

import com.lorvoza.androidpad.component.Panel;
import com.lorvoza.androidpad.component.RequestPanel;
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
    // position indexes pageViews in the same order as the pager's views. Every selection starts a
    // load again, even on a revisit.
    Panel page = (Panel)this.panel.pageViews.get(position);
    if ((page instanceof RequestPanel))
      ((RequestPanel)page).startLoading();
    StringUtils.showPageCircles(this.panel.context, position, 2, this.panel.circlesFrame);
  }
}
