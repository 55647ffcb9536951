/*
 * Loads the pages of JTLEContractContent lazily when they are selected. Bits 0x01, 0x02, 0x04 and
 * 0x08 of loadedMask stand for pages 0 to 3, and a page's loader runs only while its bit is clear.
 * The risk and business pages load with argument 1. Indexes outside agreeViews or above 3 are
 * ignored, and the scroll callbacks do nothing.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.support.v4.view.ViewPager;

final class ContractPageChangeListener implements ViewPager.OnPageChangeListener {

	final JTLEContractContent activity;
	ContractPageChangeListener(JTLEContractContent activity){
		this.activity = activity;
	}	
	
	
	@Override
	public void onPageScrollStateChanged(int paramInt) {
		
	}
	@Override
	public void onPageScrolled(int paramInt1, float paramFloat,
			int paramInt2) {
		
	}
	
	@Override
	public void onPageSelected(int index) {
		if (index >= 0 && index < activity.agreeViews.size()) {
			if (index == 0) {
				if ((activity.loadedMask & 0x01) != 0x01) activity.loadEnterpriseContract();
			} else if (index == 1) {
				if ((activity.loadedMask & 0x02) != 0x02)  JTLEContractContent.loadYdsContract(activity);
			} else if (index == 2) {
				if ((activity.loadedMask & 0x04) != 0x04)  JTLEContractContent.loadRiskContract(activity, 1);
			} else if (index == 3) {
				if ((activity.loadedMask & 0x08) != 0x08)  JTLEContractContent.loadBusinessContract(activity, 1);
			}
		}
	}
}
