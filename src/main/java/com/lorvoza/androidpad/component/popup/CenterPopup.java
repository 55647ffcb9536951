/*
 * Shows a stock chart info view, loaded with one stock code, in a popup centred over a given view,
 * through one shared instance. show() keeps the StockChartInfoView between calls as long as the
 * same Context is passed. It builds a new TouchDismissPopupWindow, sized to the stored screen
 * width and height, on every call and keeps only the latest one in popup, which is the only window
 * dismiss() can close.
 */
package com.lorvoza.androidpad.component.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.PopupWindow;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.StockChartInfoView;
import com.lorvoza.androidpad.utils.ColumnConfig;

public final class CenterPopup {
		
	private StockChartInfoView pageView;
	private Context context;
	private PopupWindow popup;
	
	private static CenterPopup instance;
	
	private CenterPopup() {
		popup = null;
	}
	
	public static CenterPopup getInstance() {
		if (instance == null) instance = new CenterPopup();
		return instance;
	}
	
	public final void show(Context context, View contentView, String stockCode) {
		// A cached view is tied to the Context it was built with, so a different Context (compared
		// by reference) drops it and forces a rebuild below.
		if (this.context != context) pageView = null;
		this.context = context;
		PageIntent intent = new PageIntent();
		intent.putExtra(ColumnConfig.extrasKey, "1");
		// Only the first call for a given context builds the view. Later calls from that context
		// reuse that view and only load the new stock code.
		if (pageView == null) {
			pageView = new StockChartInfoView(this.context, intent);
		}
		pageView.hideTitle();
		pageView.loadStock(stockCode);
		pageView.getRootView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		
		popup = new TouchDismissPopupWindow(this.context, pageView.getRootView(), 
				SessionState.screenWidth,
				SessionState.screenHeight);
		
        // PopupWindow on older platform versions needs a background drawable before it closes on
        // an outside touch or the back key.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.popupwinanim1);
        popup.setFocusable(true);
        popup.update();
        if (!popup.isShowing()) {
        	popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        } else {
        	popup.dismiss();
        }
	}
	
	public final void dismiss() {
		if (popup != null) popup.dismiss();
	}

}
