/*
 * Click listener created for one row index that reports that index to the DragListView's
 * eventListener.onItemClick.
 */
package com.lorvoza.androidpad.component;

import android.view.View;

final class DragClickListener implements View.OnClickListener
{

	final DragListView dragListView;
	private final int position;

	DragClickListener(DragListView dragListView, int index)
	{
		this.dragListView = dragListView;
		position = index;
	}

	@Override
	public final void onClick(View v)
	{
		dragListView.eventListener.onItemClick(position);
	}
}
