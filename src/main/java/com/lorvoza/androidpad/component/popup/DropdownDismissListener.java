/*
 * Clears the owner's popup when the window closes, so the next DropdownPopup.toggle builds a fresh
 * window from the current items.
 */
package com.lorvoza.androidpad.component.popup;

import android.widget.PopupWindow;

final class DropdownDismissListener implements PopupWindow.OnDismissListener {
	final DropdownPopup owner;

	DropdownDismissListener(final DropdownPopup d) {
		owner = d;
	}

	@Override
	public final void onDismiss() {
		owner.popup = null;
	}
}
