/*
 * Keeps the chart view's current page index in step with the pager and loads data for the page
 * just shown. Page 0 gets a quote, 1 the K-line, 2 trade details and 3 the F10 view.
 */
package com.lorvoza.androidpad.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Page change listener.
 */
final class PageChangeListener implements OnPageChangeListener {
    final StockChartInfoView owner;

    PageChangeListener(StockChartInfoView activity) {
        this.owner = activity;
    }

    @Override
    public void onPageScrolled(int scrollPos, float scrollPixels, int offset) {
    }

    @Override
    public void onPageSelected(int index) {
        // An index past the live page list is ignored, so once the list shrinks to two pages,
        // indices 2 and 3 do nothing.
        if ((index >= 0) && (index < owner.pages.size())) {
            owner.currentIndex = index;
            if (index == 0) {
                owner.requestQuote();
            } else if (index == 1) {
                owner.needRefresh = false;
                owner.setCallback(owner);
            } else if (index == 2) {
                if (owner.financeView != null) {
                    owner.financeView.setStockCode(owner.stockCode);
                }
            } else if (index == 3) {
                owner.f10View.setStockCode(owner.stockCode);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
