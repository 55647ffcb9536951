/*
 * Toggles a singleton window holding a LoginInfoView at the top right of an anchor. The view and
 * its 420-pixel-wide window are built on the first toggle only. Later toggles refresh the account
 * info and pass the new context to the view before flipping visibility.
 */
package com.lorvoza.androidpad.component.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.ui.LoginInfoView;

/**
 * Info popup
 * 
 */
public final class InfoPopup {
	private Context context;

	PopupWindow popup = null;

	private LoginInfoView content;

	private static InfoPopup instance = null;

	private InfoPopup() {
	}

	public static InfoPopup getInstance() {
		if (instance == null) {
			instance = new InfoPopup();
		}

		return instance;
	}

	/**
	 * show the pop-up
	 * 
	 * @param ctx
	 * @param anchor
	 */
	public final void toggle(final Context ctx, final View anchor) {
		context = ctx;

		// The window is created together with the content, so popup is non-null whenever content
		// is.
		if (content == null) {
			content = new LoginInfoView(context);

			content.getRootView().measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			// Height follows the content's measured height at creation and is not remeasured
			// later.
			int h = content.getRootView().getMeasuredHeight();

			popup = new TouchDismissPopupWindow(context, content.getRootView(),
					420, h);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setAnimationStyle(R.style.popupwinanim1);
			popup.setFocusable(true);
			popup.update();
		} else {
			content.refreshAccountInfo();
			content.setContext(ctx);
		}

		if (!popup.isShowing()) {
			popup.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 0, 40);
		} else {
			popup.dismiss();
		}
	}

	/**
	 * The window is kept, so the next toggle shows it again.
	 */
	public final void dismiss() {
		if (popup != null) {
			popup.dismiss();
		}
	}

	public final void refresh() {
		if (content != null) {
			content.resetSelection();
		}
	}
}
