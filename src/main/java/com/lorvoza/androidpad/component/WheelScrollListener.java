/*
 * Forwards the first wheel's new index to scrollListener only while that wheel is not being
 * dragged, so a drag reports just once, at its end.
 */
package com.lorvoza.androidpad.component;

import kankan.wheel.widget.OnWheelChangedListener;

final class WheelScrollListener implements OnWheelChangedListener
{

	final WheelDialog wheelDialog;

	WheelScrollListener(WheelDialog wheeldialog)
	{
		wheelDialog = wheeldialog;
	}

	@Override
	public final void onChanged(int i)
	{
		if (!wheelDialog.scrolling && wheelDialog.scrollListener != null)
			wheelDialog.scrollListener.onSelected(i);
	}
}
