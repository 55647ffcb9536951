/*
 * Loads a message when its page is selected. The request is sent only if the position fits both
 * the message list and the page list. Scroll callbacks are ignored.
 */
package com.lorvoza.androidpad.ui;

import android.support.v4.view.ViewPager;

final class MessagePageListener implements ViewPager.OnPageChangeListener {
	private final MessagePopup popup;

	MessagePageListener(MessagePopup messagePopup) {
		popup = messagePopup;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The trailing account-name page sits at index messages.size(), so selecting it sends no
		// request.
		if (popup.messages != null && position < popup.messages.size()
				&& position >= 0 && position < popup.pages.size()) {
			popup.requestMessage(position);
		}
	}
}
