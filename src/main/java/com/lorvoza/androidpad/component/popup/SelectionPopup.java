package com.lorvoza.androidpad.component.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.SelectionAdapter;

import java.util.List;

/**
 * Customized popup: selection
 * 
 */
public final class SelectionPopup {

	private PopupWindow popup;
	private ListView list;
	private List<String> items;
	private Context owner;
	
	private static SelectionPopup instance = null;

	private SelectionPopup() {
	}

	/**
	 * singleton
	 * 
	 * @return
	 */
	public static SelectionPopup getInstance() {
		if (instance == null) {
			instance = new SelectionPopup();
		}

		return instance;
	}
	
	/**
	 * Does nothing before the first show; the list's adapter must be a SelectionAdapter.
	 */
	public final void selectItem(final int position) {
		if(list != null) {
			((SelectionAdapter) list.getAdapter()).setSelectedPosition(position);
		}
	}

	/**
	 * show the pop-up
	 * 
	 * @param ctx
	 * @param anchor
	 */
	public final void show(final Context ctx, final View anchor) {
		// Reloaded on every show, but only the list loaded when the adapter is built reaches
		// it.
		items = StringUtils.toList(ctx.getResources().getStringArray(
				R.array.selection_items));
		
		// Window and list are built on the first show and reused while the context stays the same.
		if (popup != null && owner != ctx) {
			popup.dismiss();
			popup = null;
		}
		if (popup == null) {
			owner = ctx;
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater
			.inflate(R.layout.msgbox_selection, null);
			list = (ListView) v
					.findViewById(R.id.MsgListView);
			// A transparent cache hint keeps the list background visible while scrolling.
			list.setCacheColorHint(0);
			list.setAdapter(new SelectionAdapter(ctx, items, true));
			
			// Fixed 200 x 230 window.
			popup = new TouchDismissPopupWindow(ctx, v, 200, 230);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setAnimationStyle(R.style.popupwinanim1);
			popup.setFocusable(true);
		}
		
		if (!popup.isShowing()) {
			// Drops 10 px below the anchor; a second call while showing closes it.
			popup.showAsDropDown(anchor, 0, 10);
		} else {
			popup.dismiss();
		}
	}
	
	public final ListView getList() {
		return list;
	}
	
	public final void dismiss() {
		if(popup != null) {
			// The window is kept for the next show.
			popup.dismiss();
		}
	}
}
