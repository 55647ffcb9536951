/*
 * Shows a singleton window with a TimeShareHistoryView that requests the history for a code and
 * date string, placed at the bottom right of an anchor at a caller-given size. A call while the
 * window is open closes it instead. Otherwise each call builds a new view and window, and the
 * dismiss listener clears all three fields so no view outlives its window.
 */
package com.lorvoza.androidpad.component.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.ui.TimeShareHistoryView;

/**
 * Time-share history popup
 * 
 */
public final class ProfilePopup {
	private Context context;

	private PopupWindow popup = null;

	private TimeShareHistoryView content;

	private static ProfilePopup instance = null;

	private ProfilePopup() {
	}

	public static ProfilePopup getInstance() {
		if (instance == null) {
			instance = new ProfilePopup();
		}

		return instance;
	}

	/**
	 * show the pop-up
	 * 
	 * @param ctx
	 * @param anchor
	 */
	public final void show(final Context ctx, final View anchor,
			final String code, final String dateStr, final int width,
			final int height) {
		// A call while the popup is open dismisses it.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			return;
		}

		// Otherwise every call builds a new view and window.
		context = ctx;
		content = new TimeShareHistoryView(context);
		// The history request is issued before the window exists.
		content.requestHistory(code, dateStr);

		View v = content.getRootView();

		popup = new TouchDismissPopupWindow(context, v, width,
				height);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setAnimationStyle(R.style.popupwinanim1);
		popup.setFocusable(true);
		// Clearing context here drops the reference to the caller's screen once the window closes.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popup = null;
				content = null;
				context = null;
			}
		});
		popup.update();

		if (!popup.isShowing()) {
			popup.showAtLocation(anchor, Gravity.RIGHT | Gravity.BOTTOM, 5, 20);
		} else {
			popup.dismiss();
		}
	}
}
