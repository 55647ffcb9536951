/*
 * When the list's layout animation ends, selects the first row of the MenuListPanel if it has any
 * items. Start and repeat events are ignored.
 */
package com.lorvoza.androidpad.ui;

import android.view.animation.Animation;

final class ListAnimationListener implements Animation.AnimationListener {
	final MenuListPanel list;

	ListAnimationListener(MenuListPanel paramMenuListPanel) {
		this.list = paramMenuListPanel;
	}

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
		if (this.list.items.size() > 0)
			this.list.selectItem(0);
	}

	@Override
	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	@Override
	public final void onAnimationStart(Animation paramAnimation) {
	}
}
