package com.lorvoza.androidpad.component;

import kankan.wheel.widget.WheelView;

/**
 * Marks the start and end of a drag on the first wheel. At the end it reports wheelview.getCurrentItem() once.
 */
final class WheelStateListener implements kankan.wheel.widget.OnWheelScrollListener
{

	final WheelDialog wheelDialog;

	WheelStateListener(WheelDialog wheeldialog)
	{
		wheelDialog = wheeldialog;
	}

	@Override
	public final void onScrollingStarted()
	{
		wheelDialog.scrolling = true;
	}

	@Override
	public final void onScrollingFinished(WheelView wheelview)
	{
		wheelDialog.scrolling = false;
		if (wheelDialog.scrollListener != null)
			wheelDialog.scrollListener.onSelected(wheelview.getCurrentItem());
	}
}
