/*
 * Adapts grouped push messages to an expandable list. groups is a list of maps and children a
 * parallel list of lists of maps. Both are set through setData, together with a listType (0
 * sender, 1 date, 2 stock) that picks titles and time labels and a listMode that identifies the
 * owning screen. In edit mode, tapping a group's delete icon runs onClick, which records the
 * group, snapshots children and opens dialog 11, whose Confirm button runs ConfirmDeleteListener.
 * The group's read-all button gets a DeleteGroupClickListener instead.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.DialogCallback;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.List;
import java.util.Map;

public final class MessageListAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener, DialogCallback {

	private LayoutInflater inflater;

	/**
	 * Day names from R.array.dates, indexed by a row's "week" value, so "week" must be a valid
	 * index.
	 */
	private String[] dates;

	List groups;

	List children;

	int listType;

	private int listMode;

	/**
	 * When true, rows show delete controls instead of the star.
	 */
	private boolean editing;

	private ChildViewHolder callback;

	/**
	 * Both start at 0, so the first child of the first group is drawn as selected until
	 * setSelectedPosition is called.
	 */
	private int selectedGroupPos;

	private int selectedChildPos;

	/**
	 * Child index whose delete button is shown while editing; -1 means none.
	 */
	private int selectedChild;

	/**
	 * Static snapshot of children taken when a group delete is requested, read later by
	 * deleteGroupMessages so the dialog acts on the data seen at click time.
	 */
	private static List pendingDeleteList;

	/**
	 * Group position from the tapped delete icon's tag; read by ConfirmDeleteListener and
	 * deleteGroupMessages.
	 */
	int clickedGroupPos;

	Context context;

	public MessageListAdapter(Context context) {
		super();
		this.context = context;
		selectedChild = -1;
		callback = null;
		dates = context.getResources().getStringArray(R.array.dates);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Deletes every message in the snapshotted group, parsing each "_id" as an int; a non-numeric
	 * id throws to the caller, which ConfirmDeleteListener catches and logs.
	 */
	final void deleteGroupMessages() {
		Map item;
		List itemArray = (List) pendingDeleteList.get(clickedGroupPos);
		for (int i = 0; i < itemArray.size(); i++) {
			item = (Map) itemArray.get(i);
			SessionState.getPreferences().deleteMessage(
					Integer.parseInt((String) item.get("_id")));
		}
	}

	public final int getSelectedChild() {
		return selectedChild;
	}

	public final void setSelectedChild(int selectedChild) {
		this.selectedChild = selectedChild;
	}

	public final void setSelectedPosition(int groupPos, int childPos) {
		selectedGroupPos = groupPos;
		selectedChildPos = childPos;
	}

	@Override
	public final void onDialogPrepared(int dialogId, Dialog dialog) {
	}

	public final void setCallback(ChildViewHolder callback) {
		this.callback = callback;
	}

	public final void setData(List groups, List children, int listType,
			int listMode) {
		this.groups = groups;
		this.children = children;
		this.listType = listType;
		this.listMode = listMode;
	}

	public final void setEditing(boolean isEditing) {
		editing = isEditing;
	}

	/**
	 * Returns the "_id" string of one child; positions are not bounds-checked.
	 */
	public final String getMessageId(int groupPos, int childPos) {
		List grp = (List) children.get(groupPos);
		Map detail = (Map) grp.get(childPos);
		return (String) detail.get("_id");
	}

	public final List getChildren() {
		return children;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		List list = (List) children.get(groupPosition);
		return list.get(childPosition);
	}

	/**
	 * Ids are the positions themselves, which hasStableIds reports as stable.
	 */
	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Returns 0 when children is unset or shorter than the group position, rather than
		// throwing.
		int count = 0;
		if (children != null && children.size() > groupPosition) {
			count = ((List) children.get(groupPosition)).size();
		}
		return count;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		if (groups != null && groups.size() > groupPosition) {
			return groups.get(groupPosition);
		} else {
			return null;
		}
	}

	@Override
	public final int getGroupCount() {
		if (groups != null) {
			return groups.size();
		} else {
			return 0;
		}
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final Dialog onCreateDialog(int id) {
		switch (id) {
		// Dialog 11 is the confirmation opened by onClick: Confirm deletes the recorded group and
		// Cancel does nothing. Other ids return null.
		case 11:
			AlertDialog dialog = new AlertDialog.Builder(context).setTitle(
					context.getResources().getString(R.string.error))
					.setMessage(
							context.getResources().getString(
									R.string.del_group_msg)).setPositiveButton(
							R.string.btn_Confirm,
							new ConfirmDeleteListener(this))
					.setNegativeButton(R.string.btn_Cancel,
							new CancelDeleteListener(this)).create();
			return dialog;
		default:
			return null;
		}

	}

	public final ChildViewHolder getCallback() {
		return callback;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView textView01 = null;
		TextView textView02 = null;
		TextView textView03 = null;
		ImageView starImg = null;
		ImageButton delBtn = null;
		ImageView unreadFlag = null;
		Button delButton = null;
		// On a recycled view these locals stay null, but that view already carries its holder, so
		// they are not used.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.msgbox_child, null);
			textView01 = (TextView) convertView.findViewById(R.id.TextView01);
			textView02 = (TextView) convertView.findViewById(R.id.TextView02);
			textView03 = (TextView) convertView.findViewById(R.id.TextView03);
			starImg = (ImageView) convertView.findViewById(R.id.Star);
			unreadFlag = (ImageView) convertView
					.findViewById(R.id.UnreadFlag);
			delBtn = (ImageButton) convertView
					.findViewById(R.id.delete_item_image);
			delButton = (Button) convertView.findViewById(R.id.delete_button);
		}

		ChildViewHolder mHolder = (ChildViewHolder) convertView.getTag();
		if (mHolder == null) {
			mHolder = new ChildViewHolder(this, textView01, textView02,
					textView03, unreadFlag, starImg, delBtn, delButton);
			convertView.setTag(mHolder);
		}
		// Highlights only the child stored by setSelectedPosition.
		if (groupPosition == selectedGroupPos
				&& childPosition == selectedChildPos) {
			convertView.setBackgroundResource(R.drawable.tablecellselected);
		} else {
			convertView.setBackgroundResource(R.drawable.tablecellbg);
		}
		// Any exception, such as a missing "read_flg", is logged and leaves the rest of this row
		// as it was bound before.
		try {
			Map map = (Map) ((List) children.get(groupPosition))
					.get(childPosition);
			if (((String) map.get("read_flg")).equals("0")) {
				mHolder.unreadFlag.setVisibility(View.VISIBLE);
			} else {
				mHolder.unreadFlag.setVisibility(View.GONE);
			}

			mHolder.contentView.setTextSize(22 / SessionState.fontScale);
			mHolder.summaryView.setTextSize(22 / SessionState.fontScale);
			mHolder.timeView.setTextSize(20 / SessionState.fontScale);

			mHolder.groupPosition = groupPosition;
			mHolder.childPosition = childPosition;
			mHolder.summaryView.getPaint().setFakeBoldText(true);
			mHolder.summaryView.setText((String) ((Map) ((List) children
					.get(groupPosition)).get(childPosition)).get("summary"));
			String message = (String) ((Map) ((List) children
					.get(groupPosition)).get(childPosition)).get("content");
			mHolder.contentView.setText(message);
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			// For date lists the label is the time. With listMode 0 or 2 it shows the five
			// characters at indices 11 to 15 of send_time, with 1 the whole value, and otherwise
			// empty brackets. Other lists show the first 11 characters, a space and the day name.
			if (listType == 1) {
				String time = (String) ((Map) ((List) children
						.get(groupPosition)).get(childPosition))
						.get("send_time");
				if (listMode == 0 || listMode == 2) {
					sb.append(time.substring(11, 16));
				} else if (listMode == 1) {
					sb.append(time);
				}
			} else {
				sb.append(((String) ((Map) ((List) children.get(groupPosition))
						.get(childPosition)).get("send_time")).substring(0, 11));
				sb.append(" ");
				sb
						.append(dates[Integer
								.parseInt((String) ((Map) ((List) children
										.get(groupPosition)).get(childPosition))
										.get("week"))]);
			}
			sb.append("]");
			mHolder.timeView.setText(sb.toString());
			if (editing) {
				// 8 is View.GONE. Only childPosition is compared with selectedChild, so the child
				// with that index in every group shows the active delete icon and button.
				mHolder.starView.setVisibility(8);
				mHolder.deleteIcon.setVisibility(View.VISIBLE);
				if (childPosition == selectedChild) {
					mHolder.deleteIcon.setBackgroundResource(R.drawable.remove_actived);
					mHolder.deleteButton.setVisibility(View.VISIBLE);
				} else {
					mHolder.deleteIcon.setBackgroundResource(R.drawable.remove);
					mHolder.deleteButton.setVisibility(View.GONE);
				}
			} else {
				mHolder.deleteIcon.setVisibility(View.GONE);
				mHolder.deleteButton.setVisibility(View.GONE);
				mHolder.starView.setVisibility(View.VISIBLE);

				// A missing stared_flg, or any value other than "1", draws the empty star.
				if (!"1".equals((String) ((Map) ((List) children
						.get(groupPosition)).get(childPosition))
						.get("stared_flg"))) {
					mHolder.starView.setBackgroundResource(R.drawable.star);
				} else {
					mHolder.starView.setBackgroundResource(R.drawable.star_fill);
				}
			}
		} catch (Exception e) {
			Log.i("exception", "exception in getChildView");
		}
		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView01 = null;
		TextView textView02 = null;
		TextView textView03 = null;
		Button okBtn = null;
		ImageView delBtn = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.msgbox_group, null);
			textView01 = (TextView) convertView.findViewById(R.id.TextView01);
			textView02 = (TextView) convertView.findViewById(R.id.TextView02);
			textView03 = (TextView) convertView.findViewById(R.id.TextView03);
			okBtn = (Button) convertView.findViewById(R.id.AllReadBtn);
			delBtn = (ImageView) convertView.findViewById(R.id.DelImg);
		}
		GroupViewHolder mHolder = (GroupViewHolder) convertView.getTag();
		if (mHolder == null) {
			mHolder = new GroupViewHolder(this, textView01, textView02,
					textView03, okBtn, delBtn);
			convertView.setTag(mHolder);
		}
		try {
			mHolder.titleView.setTextSize(26 / SessionState.fontScale);
			mHolder.countView.setTextSize(24 / SessionState.fontScale);
			mHolder.unreadCountView.setTextSize(20 / SessionState.fontScale);
			String title;
			if (listType == 1) {
				// Date titles format send_time with StringUtils.formatDate and append the day name
				// for "week".
				int week = Integer.parseInt((String) ((Map) groups
						.get(groupPosition)).get("week"));
				title = (String) ((Map) groups.get(groupPosition))
						.get("send_time");
				title = StringUtils.formatDate(title);
				title += " (" + dates[week] + ")";
				mHolder.titleView.setText(title);
			} else if (listType == 0) {
				mHolder.titleView.setText((String) ((Map) groups.get(groupPosition))
						.get("sender_name"));
			} else if (listType == 2) {
				title = (String) ((Map) groups.get(groupPosition))
						.get("stk_name");

				// A stock group without a name is the catch-all: it is titled msg_other when other
				// groups exist and msg_all when it is the only one.
				if ((title == null) || (title.equals(""))) {
					if (groups.size() > 1) {
						title = context.getString(R.string.msg_other);
					} else {
						title = context.getString(R.string.msg_all);
					}
				} else {
					title += "("
							+ StringUtils
									.encodeStockCode((String) ((Map) groups
											.get(groupPosition))
											.get("stk_code")) + ")";
				}
				mHolder.titleView.setText(title);
			}
			String unreadNum = (String) ((Map) groups.get(groupPosition))
					.get("unread_num");
			// A positive "unread_num" replaces the total with the unread count; when it is absent
			// or not positive, the total "num" is shown in parentheses.
			if (unreadNum != null) {
				if (Integer.parseInt(unreadNum) > 0) {
					mHolder.countView.setVisibility(View.GONE);
					mHolder.unreadCountView.setVisibility(View.VISIBLE);
					mHolder.unreadCountView.setText(unreadNum);
				} else {
					mHolder.unreadCountView.setVisibility(View.GONE);
					mHolder.countView.setVisibility(View.VISIBLE);
					mHolder.countView.setText("("
							+ (String) ((Map) groups.get(groupPosition))
									.get("num") + ")");
				}
			} else {
				mHolder.unreadCountView.setVisibility(View.GONE);
				mHolder.countView.setVisibility(View.VISIBLE);
				mHolder.countView.setText("("
						+ (String) ((Map) groups.get(groupPosition))
								.get("num") + ")");
			}
		} catch (Exception e) {
			Log.i("exception", "exception in get groupView");
		}
		// Tags are set outside the try, so the click listeners always get the group position even
		// if binding failed.
		mHolder.deleteView.setTag(String.valueOf(groupPosition));
		mHolder.readAllButton.setTag(String.valueOf(groupPosition));
		if (editing) {
			mHolder.deleteView.setVisibility(View.VISIBLE);
			// The read-all button appears only in edit mode on listMode 0 screens.
			if (listMode == 0) {
				mHolder.readAllButton.setVisibility(View.VISIBLE);
			}
		} else {
			mHolder.deleteView.setVisibility(View.GONE);
			mHolder.readAllButton.setVisibility(View.GONE);
		}
		Context activity = context;
		mHolder.deleteView.setOnClickListener(this);
		// A new listener is attached on every bind, tied to the current adapter and context.
		mHolder.readAllButton.setOnClickListener(new DeleteGroupClickListener(this,
				activity));
		return convertView;
	}

	// Remembers the clicked group and asks for confirmation before deleting it
	@Override
	public final void onClick(View view) {
		// Position, mode and snapshot must be recorded before the dialog opens, because
		// ConfirmDeleteListener reads them.
		clickedGroupPos = Integer.parseInt((String) view.getTag());
		SessionState.selectedIndex = listMode;
		pendingDeleteList = children;
		((BasicActivity) context).setDialogProvider(this);
		((MainFrame) context).showDialog(11);
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored rather than passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
