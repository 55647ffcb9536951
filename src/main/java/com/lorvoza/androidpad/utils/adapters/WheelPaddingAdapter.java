package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ListWheelAdapter;

import java.util.List;

/**
 * Wheel adapter with a right padding on each item and a sans-serif typeface
 */
public final class WheelPaddingAdapter extends ListWheelAdapter {

	int rightPadding;
	int currentPosition; // 当前填充的数据项在数组中的下标(0-base)
	int padding = 0;

	/**
	 * 
	 * @param context
	 * @param items
	 * @param rightPadding
	 *            right padding of each item view
	 * @param wheelTextSize
	 */
	public WheelPaddingAdapter(Context context, List items, int rightPadding,
			float wheelTextSize) {
		super(context, items);
		this.rightPadding = rightPadding;
		// The float is cut to an int, so 18.7 becomes 18.
		this.setTextSize((int) wheelTextSize);
	}

	@Override
	public final View getItem(final int position, View convertView,
			final ViewGroup parent) {
		this.currentPosition = position;
		// Stores the position before calling the super method. The right padding then replaces any
		// padding on the returned view, leaving left, top and bottom at 0.
		View rstView = super.getItem(position, convertView, parent);
		rstView.setPadding(0, 0, this.rightPadding, 0);
		return rstView;
	}
	
	@Override
	protected final void configureTextView(final TextView text) {
		super.configureTextView(text);
		// Set after the super call so the base configuration cannot override this typeface.
		text.setTypeface(Typeface.SANS_SERIF); // applied after the base configuration
	}
}
