/*
 * Feeds a ViewPager from a list of prebuilt page views. instantiateItem adds the view to the pager
 * and returns that same view as the page key; isViewFromObject compares by identity, and
 * destroyItem removes the view. getItemPosition always returns POSITION_NONE, so a
 * notifyDataSetChanged after setPages makes the pager drop and re-add every page. No state is
 * saved or restored.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * <p>
 * ViewPagerAdapter
 * </p>
 * <p>
 * Description:ViewPager页面适配器
 * </p>
 */
public final class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Each element must be a View without another parent, since instantiateItem adds it to the
	 * pager directly.
	 */
	private List pages;


	/**
	 * 构造函数
	 * 
	 * @param pages
	 */
	public ViewPagerAdapter(List pages) {
		this.pages = pages;
	}


	/**
	 * 设置视图
	 * 
	 * @param pages
	 */
	public final void setPages(List pages) {
		this.pages = pages;
	}


	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}


	@Override
	public final void finishUpdate(View arg0) {
	}


	@Override
	public final int getCount() {
		return (pages != null) ? pages.size() : 0;
	}


	@Override
	public final int getItemPosition(Object object) {
		// Every page is reported as gone, so after a data change all pages are recreated from the
		// current list.
		return POSITION_NONE;
	}


	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) pages.get(position), 0);

		// The view itself serves as the key that isViewFromObject and destroyItem receive.
		return pages.get(position);
	}


	@Override
	public final boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}


	@Override
	public final void restoreState(Parcelable arg0, ClassLoader arg1) {
	}


	@Override
	public final Parcelable saveState() {
		// Returning null means the pager has no adapter state to restore.
		return null;
	}


	@Override
	public final void startUpdate(View arg0) {
	}

}
