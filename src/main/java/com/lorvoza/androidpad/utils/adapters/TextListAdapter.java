/*
 * Lists strings as centered black TextViews created in code and sized from SessionState.fontScale.
 * getView builds and styles a view only when none is recycled, then sets the item text through
 * setItemText. A recycled view keeps its earlier styling and only gets new text.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvoza.androidpad.data.SessionState;

import java.util.List;

/**
 * Data adapter for text list
 */
public final class TextListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Elements must be CharSequence values; a null list gives zero rows.
	 */
	private List items;

	public TextListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Set item to view
	 */
	private void setItemText(final View view, final int position) {
		((TextView) view).setText((CharSequence) this.items.get(position));
	}

	public final int getCount() {
		int count = 0;
        if (this.items != null) {
            count = this.items.size();
        }
		return count;
	}
	
	public final Object getItem(int position) {
		Object obj = null;
		if (this.items != null) {
			obj =  this.items.get(position);
		}
		return obj;
	}
	
	public final long getItemId(int position) {
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Styling is applied once at creation, so a fontScale change reaches only newly created
		// views.
		if (convertView == null) {						
			convertView = new TextView(this.context);
			TextView textView = (TextView) convertView;
			
			textView.setTextColor(Color.BLACK);
			// 20 divided by fontScale, so a scale of 1.25 gives 16.
			textView.setTextSize(20.0F / SessionState.fontScale);
			textView.setPadding(0, 5, 0, 5);
			textView.setGravity(Gravity.CENTER);
			
			setItemText(convertView, position);
			return convertView;
			
		} else {
			setItemText(convertView, position);
			return convertView;
		}
		
	}
	
	/*
	 * Safely unregister observer
	 */
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		// The base observable rejects a null observer with an exception, so null is ignored here
		// instead.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
