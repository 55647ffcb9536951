/*
 * Text view that shows the currently selected option and lets the user pick another from a wheel
 * dialog in a popup window. setOptions stores the option list and shows its first entry. showPopup
 * builds a WheelDialog from optionHistory and registers this view as its ConfirmListener;
 * onConfirm then takes the chosen index, updates the text, closes the popup and tells the
 * selection listener. selectedIndex is shared by these steps, and getSelectedText reads it back.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.TouchDismissPopupWindow;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.PopupActivity;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DropDownTextView extends TextView implements ConfirmListener {
	private TouchDismissPopupWindow popupWindow;
	private String popupTitle;
	private List options;
	private List optionHistory;
	private int selectedIndex;
	private ScrollListener2 selectionListener;
	private boolean anchorToFocus;
	private int popupWidth = 0;
	private Context context;
	
	public DropDownTextView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;

		initView();
	}
	
	public DropDownTextView(Context context) {
		super(context);
		this.context = context;

		initView();
	}
	
	/**
	 * Blue single-line text with the accessory drawable on the right; clicks go to a
	 * DropDownClickListener bound to this view.
	 */
	private void initView() {
		setTextColor(Color.parseColor("#0000FF"));
		setSingleLine(true);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(5, 0, 0, 0);
		selectedIndex = 0;
		anchorToFocus = false;
		
		Drawable drawable = context.getResources().getDrawable(R.drawable.accessory);
		setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

		setOnClickListener(new DropDownClickListener(this));
	}
	
	public final void enableFocusAnchor() {
		anchorToFocus = true;
	}
	
	public final void setSelectedIndex(int selected) {
		// An index outside the list throws inside options.get, which is caught and logged, leaving
		// both the text and selectedIndex unchanged; with no options set, the index is stored
		// without changing the text.
		try {
			if (options != null) {
				setText((CharSequence)options.get(selected));
			}
			
			selectedIndex = selected;
		} catch (Exception e) {
			Log.i("exception", StringUtils.getStackTrace(e));
		}
	}
	
	public final void setSelectionListener(ScrollListener2 listener) {
		selectionListener = listener;
	}
	
	public final void setOptions(List options) {
		// History is reset to a single entry holding this list, which is what showPopup hands to
		// the wheel dialog.
		optionHistory = new ArrayList();
		optionHistory.add(options);
		this.options = options;
		
		// An empty list leaves the previous text and index as they were.
		if (options.size() > 0) {
			setText((CharSequence)options.get(0));
			selectedIndex = 0;
		}
	}
	
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public final void onConfirm(List selected) {
		// Only the first value of the selection is used, and it must be an Integer index into
		// options.
		selectedIndex = (Integer) selected.get(0);
		setText((CharSequence)options.get(selectedIndex));
		popupWindow.dismiss();
		
		if (selectionListener != null) {
			selectionListener.onScrolled(selectedIndex);
		}
	}
	
	public final String getSelectedText() {
		// Returns an empty string when no options are set or the list is empty.
		if (options != null && options.size() > 0) {
			return (String)options.get(selectedIndex);
		} else {
			return "";
		}
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		// Setting a background resource also switches the text to white and removes the accessory
		// arrow.
		setBackgroundDrawable(context.getResources().getDrawable(resid));
		setTextColor(Color.WHITE);
		setCompoundDrawables(null, null, null, null);
	}

	/**
	 * show popup by wheel dialog
	 */
	protected final void showPopup() {
		// A new dialog and window are built on every call; when optionHistory is null or empty,
		// nothing is built and nothing is shown.
		popupWindow = null;
		
		if (optionHistory != null && optionHistory.size() > 0) {
			WheelDialog wheelDialog = new WheelDialog(context);
			wheelDialog.setHeader(popupTitle);
			wheelDialog.setData(optionHistory);
			wheelDialog.setConfirmListener(this);
			wheelDialog.showSecondConfirm();
			
			if (popupWidth == 0) {
				// Width is 150 unless popupWidth is non-zero; text size scales inversely with the
				// session font scale, for example 24 / 1.5 = 16.
				wheelDialog.buildWheels(150, 24.0F / SessionState.fontScale);
			} else {
				wheelDialog.buildWheels(popupWidth, 24.0F / SessionState.fontScale);
			}	
			
			View dropdownView = wheelDialog.getRootView();
			// Measuring with zero (unspecified) specs gives the content's natural size, which
			// becomes the popup window's size.
			dropdownView.measure(0, 0);

			popupWindow = new TouchDismissPopupWindow(context, dropdownView,
													  dropdownView.getMeasuredWidth(),
													  dropdownView.getMeasuredHeight());
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popupwinanim1);
			popupWindow.setFocusable(true);
			popupWindow.update();
		}
		
		if (popupWindow != null) {
			if (popupWindow.isShowing() == false) {
				// Normally the popup drops below this view. With focus anchoring, a MainFrame
				// context uses its focused view (this view when none has focus) and offsets from
				// SessionState, a PopupActivity falls back to this view, and any other context shows nothing.
				if (anchorToFocus == false) {
					popupWindow.showAsDropDown(DropDownTextView.this, 0, 0);
				} else {
					if (context instanceof MainFrame) {
						MainFrame mainFrame = (MainFrame) context;
						View anchorView = mainFrame.getCurrentFocus() != null ? mainFrame.getCurrentFocus() : this;
						popupWindow.showAsDropDown(anchorView, SessionState.screenWidth-10, SessionState.screenHeight / 3);
					} else if (context instanceof PopupActivity) {
						popupWindow.showAsDropDown(DropDownTextView.this, 0, 0);
					}
				}
			} else {
				popupWindow.dismiss();
			}
		}
	}

}
