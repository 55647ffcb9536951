/*
 * Shows a news radar view in a popup anchored 6 pixels below the main frame's search input,
 * through one shared instance. Each show() builds a window two thirds of the screen wide and full
 * screen high, and registers a DismissListener that sets popup back to null when that window
 * closes. dismiss() closes the current window and also clears popup itself.
 */
package com.lorvoza.androidpad.component.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View.MeasureSpec;
import android.widget.PopupWindow;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.NewsRadarView;
import com.lorvoza.androidpad.data.SessionState;

/**
 * Shared drop-down holder; each show() builds a new NewsRadarView and a new window, and keeps only the
 * latest window in popup.
 */
public final class DropDownPopup {
	
	private static DropDownPopup instance = null;
	
	public static DropDownPopup getInstance() {
		if (instance == null) instance = new DropDownPopup();
		return instance;
	}
	
	PopupWindow popup = null;
	private NewsRadarView contentView;
	
	private DropDownPopup() {
	    
	}
	
	public final void show(Context context) {
		contentView = new NewsRadarView(context);
		contentView.getRootView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// Integer math runs left to right: a screen width of 1280 gives 1280 * 2 = 2560, then / 3
		// = 853.
		popup = new TouchDismissPopupWindow(context, contentView.getRootView(), 
				SessionState.screenWidth * 2/3, 
				SessionState.screenHeight);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setAnimationStyle(R.style.popupwinanim1);
		popup.setFocusable(true);
		popup.update();
		popup.setOnDismissListener(new DismissListener(this));
		if (!popup.isShowing()) {
			popup.showAsDropDown(MainFrame.getSearchInput(), 0, 6);
		} else {
			popup.dismiss();
		}
	}
	
	public final void dismiss() {
		if (popup != null) popup.dismiss();
		popup = null;
	}

}
