/*
 * Loads a convention document the first time its page is selected. Page 0 calls requestConventions
 * unless bit 0x1 of loadedMask is set, and page 1 calls requestSecondDocument unless bit 0x2 is
 * set. Other pages, out-of-range indexes and scroll events do nothing.
 */
package com.lorvoza.androidpad.ui.financialmgr;

final class SignPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final XJZLESignConvention convention;
	
	SignPageChangeListener(XJZLESignConvention convention) {
		this.convention = convention;
	}
	
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	public final void onPageScrollStateChanged(int arg0) {
		
	}

	public final void onPageSelected(int arg0) {
		if (arg0 >= 0 && arg0 < convention.views.size()) {
			if (arg0 == 0) {
				if ((convention.loadedMask & 0x1) != 0x1) {
					convention.requestConventions();
				}
			} else if (arg0 == 1) {
				if ((convention.loadedMask & 0x2) != 0x2) {
					XJZLESignConvention.requestSecondDocument(convention);
				}
			}
		}
	}
}
