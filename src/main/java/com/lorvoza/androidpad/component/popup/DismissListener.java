/*
 * Clears the owning DropDownPopup's popup field once its window closes, so the holder drops the
 * closed window.
 */
package com.lorvoza.androidpad.component.popup;

import android.widget.PopupWindow;

/**
 * @描述: Dismiss 监听器
 */
final class DismissListener implements PopupWindow.OnDismissListener {

	final DropDownPopup owner;

	DismissListener(DropDownPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss() {
		owner.popup = null;
	}

}
