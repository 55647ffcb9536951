/*
 * Hosts a custom expandable list of grouped push messages in the maincell frame, backed by a
 * MessageListAdapter. Owners push data through setData and edit state through setEditMode. Tapping
 * a child shows it and records it as selected. A "hist" extra in the intent switches the tap from
 * the single-message popup to showPushList.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MessageListPage extends CommunicationView implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnGroupCollapseListener {

	private boolean hasHistory;

	private CustExpandableListView listView;

	private MessageListAdapter adapter;

	private FrameLayout contentFrame;

	private LinearLayout.LayoutParams layoutParams;

	public MessageListPage(Context context, PageIntent intent) {
		super(context, R.layout.maincell, intent);
		hasHistory = false;
		contentFrame = (FrameLayout) findView(R.id.MainContentView);
		contentFrame.setBackgroundResource(R.drawable.rect_white_no_border);
		// Only the presence of the "hist" key counts; its value is ignored.
		if (intent != null && intent.extras.get("hist") != null) {
			hasHistory = true;
		}

		listView = new CustExpandableListView(context);
		adapter = new MessageListAdapter(context);
		// 0 gives a transparent cache color hint.
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setPadding(0, 20, 0, 0);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this);
		listView.setOnGroupCollapseListener(this);
		listView.setSelector(R.drawable.list_selector);
		listView.setGroupIndicator(null);
		listView.setAdapter(adapter);
		// -1 is MATCH_PARENT for both width and height.
		layoutParams = new LinearLayout.LayoutParams(-1, -1);
		contentFrame.addView(listView, layoutParams);
	}

	@Override
	protected final void onResponseData(ResponseData responseData, boolean isNewSession) {

	}

	public final void setData(List groups, List children, int listType,
			int listMode) {
		// Clears the editing selection so a stale child index does not mark a row in the new data.
		adapter.setSelectedChild(-1);
		adapter.setData(groups, children, listType, listMode);
		adapter.notifyDataSetChanged();
	}

	public final void setEditMode(boolean editMode) {
		adapter.setEditing(editMode);
		adapter.notifyDataSetChanged();
		listView.setEditMode(editMode);
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Normal lists open the popup by message id and mark it read, which requires "_id" to
		// parse as an int. History lists pass only the tapped child's map, wrapped in a
		// one-element list, to showPushList.
		if (!hasHistory) {
			String messageId = adapter
					.getMessageId(groupPosition, childPosition);
			((MainFrame) context).showMsgPopup(messageId);
			SessionState.getPreferences().markMessageRead(Integer.parseInt(messageId));
		} else {
			List children = adapter.getChildren();
			if ((children != null) && (children.size() > 0)) {
				List groupDetail = (List) children.get(groupPosition);
				Map msgDetail = (Map) groupDetail.get(childPosition);
				List msgList = new ArrayList();
				msgList.add(msgDetail);
				((MainFrame) context).showPushList(msgList);
			}
		}
		((MainFrame) context).refreshPushView();
		// Both paths then refresh the push view and highlight the tapped row; returning false
		// leaves the click to the list's default handling.
		adapter.setSelectedPosition(groupPosition, childPosition);
		adapter.notifyDataSetChanged();
		return false;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false keeps the default expand and collapse behavior.
		return false;
	}

	@Override
	public final void onGroupCollapse(int flatPos) {
	}

	public final CustExpandableListView getListView() {
		return listView;
	}

	public final void collapseAllGroups() {
		// Collapses by index over the adapter's current group count.
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			listView.collapseGroup(i);
		}

	}
}
