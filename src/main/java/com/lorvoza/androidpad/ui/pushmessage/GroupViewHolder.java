package com.lorvoza.androidpad.ui.pushmessage;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one group row (msgbox_group), kept as the row's tag.
 */
final class GroupViewHolder {
	final TextView titleView;
	/** The message count, "(n)". */
	final TextView countView;
	final TextView unreadCountView;
	final Button readAllButton;
	final ImageView deleteView;

	GroupViewHolder(MessageListAdapter adapter, TextView titleView, TextView countView,
			TextView unreadCountView, Button readAllButton, ImageView deleteView) {
		this.titleView = titleView;
		this.countView = countView;
		this.unreadCountView = unreadCountView;
		this.readAllButton = readAllButton;
		this.deleteView = deleteView;
	}
}
