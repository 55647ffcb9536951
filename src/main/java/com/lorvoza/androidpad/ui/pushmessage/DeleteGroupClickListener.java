/*
 * Marks every message of one group as read, then refreshes the push view; the adapter attaches it
 * to each group's read-all button.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.Context;
import android.view.View;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.data.SessionState;

import java.util.List;
import java.util.Map;

final class DeleteGroupClickListener implements View.OnClickListener {
	final MessageListAdapter adapter;

	private final Context context;

	DeleteGroupClickListener(MessageListAdapter adapter, Context context) {
		this.adapter = adapter;
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		Map item;
		// The tag holds the group position as a string, set in getGroupView, and each child's
		// "_id" must parse as an int.
		int position = Integer.parseInt((String) view.getTag());
		List itemArray = (List) adapter.children.get(position);
		for (int i = 0; i < itemArray.size(); i++) {
			item = (Map) itemArray.get(i);
			SessionState.getPreferences().markMessageRead(
					Integer.parseInt((String) item.get("_id")));
		}
		((MainFrame) context).refreshPushView();
	}
}
