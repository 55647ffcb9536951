package com.lorvoza.androidpad.ui.pushmessage;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one message row (msgbox_child) and the position it shows, kept as the row's tag.
 */
final class ChildViewHolder {
	final TextView summaryView;
	final TextView contentView;
	final TextView timeView;
	final ImageView unreadFlag;
	final ImageView starView;
	/** The delete icon; a tap on it in edit mode shows deleteButton. */
	final ImageButton deleteIcon;
	final Button deleteButton;
	int groupPosition;
	int childPosition;

	ChildViewHolder(MessageListAdapter adapter, TextView summaryView, TextView contentView,
			TextView timeView, ImageView unreadFlag, ImageView starView, ImageButton deleteIcon,
			Button deleteButton) {
		this.summaryView = summaryView;
		this.contentView = contentView;
		this.timeView = timeView;
		this.unreadFlag = unreadFlag;
		this.starView = starView;
		this.deleteIcon = deleteIcon;
		this.deleteButton = deleteButton;
	}
}
