/*
 * Shows a SliderPageNav for a given page count in a focusable PopupWindow that toggles over an
 * anchor view and reports page changes to the listener.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public final class SliderPopup
{

	private PageChangeListener listener;

	private PopupWindow popup;

	private int yOffset;

	public SliderPopup(Context context, PageChangeListener pageChangeListener, int total,
			int width, int height)
	{
		listener = pageChangeListener;
		SliderPageNav view = new SliderPageNav(context);
		view.setTotalPages(total);
		view.setOnPageChangeListener(listener);
		popup = new PopupWindow(view, width, height);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		yOffset = height;
	}

	public final void hide()
	{
		if (popup.isShowing())
			popup.dismiss();
	}

	public final void toggle(View anchor)
	{
		// showAsDropDown places the popup below the anchor. The -yOffset lifts it by its own
		// height, 60 pixels for a height of 60, so its bottom lines up with the anchor's bottom.
		if (!popup.isShowing())
			popup.showAsDropDown(anchor, 0, -yOffset);
		else
			popup.dismiss();
	}
}
