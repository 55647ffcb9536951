/*
 * Button that opens a fixed-size list popup under itself when clicked. The inflation constructor
 * builds the popup layout and its list; setItemsArray then fills the list from a string-array
 * resource and enables the click, after which each click shows or hides the popup.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.TouchDismissPopupWindow;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.SelectionAdapter;

import java.util.List;

public class DropDownButton extends Button implements View.OnClickListener {
	private TouchDismissPopupWindow popupWindow;
	private View popupView;
	private ListView listView;
	private Context context;
	private List items;
	private int itemsArrayRes;
	private SelectionAdapter adapter;
	
	public DropDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.msgbox_selection, null);
		
		listView = (ListView) popupView.findViewById(R.id.MsgListView);
		listView.setCacheColorHint(Color.TRANSPARENT);
	}
	
	/**
	 * Neither this constructor nor the one-argument one creates listView, so setItemsArray needs
	 * the inflation constructor.
	 */
	public DropDownButton(Context context, int itemsArrayRes) {
		super(context);
		
		this.context = context;
		this.itemsArrayRes = itemsArrayRes;
	}
	
	public DropDownButton(Context context) {
		super(context);
		
		this.context = context;
	}
	
	public final ListView getListView() {
		return listView;
	}
	
	public final void setItemsArray(int itemsArrayRes) {
		// The click listener is attached here rather than in the constructors, so the button does
		// nothing on click until items are set.
		setOnClickListener(this);

		this.itemsArrayRes = itemsArrayRes;
		
		String itemArray[] = context.getResources().getStringArray(itemsArrayRes);
		items = StringUtils.toList(itemArray);
		adapter = new SelectionAdapter(context, items, false);
		listView.setAdapter(adapter);
	}
	
	public final void showPopup(Context context, View anchor) {
		int width = 180;
		int height = 200;
		
		// The window is created once, at 180 by 200, with the context passed on that first call;
		// later calls reuse it.
		if (popupWindow == null) {
			popupWindow = new TouchDismissPopupWindow(context, popupView, width, height);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popupwinanim1);
			popupWindow.setFocusable(true);
		}

		// Each call toggles: if the popup is hidden it is shown 10 px below the anchor, otherwise
		// it is dismissed.
		if (popupWindow.isShowing() == false) {
			popupWindow.showAsDropDown(anchor, 0, 10);
		} else {
			popupWindow.dismiss();
		}
	}
	
	public final void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * preset selected position
	 */
	public final void selectItem(int pos) {
		// Does nothing before setItemsArray has created the adapter.
		if (adapter != null) {
			adapter.setSelectedPosition(pos);
		}
	}

	@Override
	public void onClick(View v) {
        showPopup(context, this);
	}

}
