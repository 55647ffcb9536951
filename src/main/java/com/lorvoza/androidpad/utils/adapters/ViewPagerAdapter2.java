/*
 * Supplies a ViewPager with a fixed list of prebuilt views. instantiateItem adds the view at a
 * position to the pager and returns the view itself as the page key; destroyItem removes it, and
 * isViewFromObject compares by identity. No pager state is saved or restored.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * This adapter provides adapting data to ViewPager
 * 扩展支持 各种view
 */
public final class ViewPagerAdapter2 extends PagerAdapter {

	/**
	 * Each element must be a View that has no other parent when it is added.
	 */
	private List pages;

	public ViewPagerAdapter2(List pages) {
		super();
		this.pages = pages;
	}
	
	@Override
	public final void destroyItem(View container,
            int position,
            Object object) {
			((ViewPager)container).removeView((View)object);
	}
	
	@Override
	public final void finishUpdate(final View container) {
	}
	
	@Override
	public final int getCount() {
		return this.pages.size();
	}
	
	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager)container).addView((View)this.pages.get(position), 0);
		// The view itself is the key that the pager later passes to destroyItem and
		// isViewFromObject.
		return this.pages.get(position);
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == (View)object;
	}
	
	@Override
	public final void restoreState(Parcelable savedState, ClassLoader classLoader) {
	}
	
	@Override
	public final Parcelable saveState() {
		// Null means there is no saved pager state.
		return null;
	}
	
	@Override
	public final void startUpdate(final View view) {
	}
}
