/*
 * Shows a singleton WheelDialog as a drop-down under an anchor view, rebuilt from the current
 * title and items each time it opens. toggle builds the dialog and window when none is open and
 * then flips between shown and dismissed. DropdownDismissListener clears the window field on
 * dismissal, so the next open rebuilds.
 */
package com.lorvoza.androidpad.component.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.WheelDialog;
import com.lorvoza.androidpad.data.SessionState;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown popup
 * 
 */
public final class DropdownPopup {
	private Context context;

	PopupWindow popup = null;

	private List sourceItems, items;

	private String title;

	private WheelDialog content;

	/**
	 * Zero means the wheels get the default width of 150.
	 */
	private int width = 0;

	private static DropdownPopup instance = null;

	/**
	 * Once set, no later toggle calls showSecondConfirm; nothing here clears it.
	 */
	private boolean pinned = false;

	private DropdownPopup() {
	}

	public static DropdownPopup getInstance() {
		if (instance == null) {
			instance = new DropdownPopup();
		}

		return instance;
	}

	/**
	 * width
	 * 
	 * @param w
	 */
	public final void setWidth(final int w) {
		width = w;
	}

	/**
	 * toggle
	 * 
	 * @param ctx
	 * @param anchor
	 */
	public final void toggle(final Context ctx, final View anchor) {
		context = ctx;

		// A window that is not showing is discarded, so every opening picks up the title, items
		// and width set since the last one.
		if (popup != null && !popup.isShowing()) {
			popup = null;
		}

		// With null or empty items nothing is built, popup stays null and the call does nothing.
		if (popup == null && (items != null) && (items.size() > 0)) {
			content = new WheelDialog(context);
			content.setHeader(title);
			content.setData(items);
			if (!pinned) {
				content.showSecondConfirm();
			}

			if (width == 0) {
				content.buildWheels(150, 24 / SessionState.fontScale);
			} else {
				content.buildWheels(width, 24 / SessionState.fontScale);
			}

			View v = content.getRootView();

			// The window is sized to the dialog's measured natural size.
			v.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			int h = v.getMeasuredHeight();
			int w = v.getMeasuredWidth();

			popup = new TouchDismissPopupWindow(context, v, w, h);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setAnimationStyle(R.style.popupwinanim1);
			popup.setFocusable(true);
			popup.update();
			popup.setOnDismissListener(new DropdownDismissListener(this));
		}

		if (popup != null) {
			if (!popup.isShowing()) {
				popup.showAsDropDown(anchor, 0, 0);
			} else {
				popup.dismiss();
			}
		}
	}

	public final void setTitle(final String s) {
		title = s;
	}

	/**
	 * Wraps the list as the single element of items, so items.size() is 1 even for an empty list;
	 * setItems uses the given list as it is.
	 */
	public final void setSourceItems(final List l) {
		items = new ArrayList<Object>();
		items.add(l);
		sourceItems = l;
	}

	public final void pin() {
		pinned = true;
	}

	public final void setItems(final List l) {
		items = l;
	}

	public final WheelDialog getContent() {
		return content;
	}

	public final void dismiss() {
		if (popup != null) {
			popup.dismiss();

			popup = null;
		}
	}
}
