/*
 * Shows a list of strings in a message-box style list, with a check image beside the selected row
 * when showCheck is set. setSelectedPosition stores the index and invalidates the list so the rows
 * rebind. Every getView call inflates a new msgbox_selection_item view and ignores convertView.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

import java.util.List;

/**
 * Data adapter for select list
 */
public final class SelectionAdapter extends BaseAdapter {
	/**
	 * Starts at 0, so with showCheck set the first row is checked until another position is set.
	 */
	private int selectedPosition;
	private List items;
	private LayoutInflater inflater;
	private boolean showCheck;

	
	public SelectionAdapter(Context context, final List items, final boolean showCheck){
		this.items = items;
		this.showCheck = showCheck;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public final void setSelectedPosition(final int position){
		this.selectedPosition = position;
		this.notifyDataSetInvalidated();
	}
	
	public final int getCount() {
		int cnt = 0;
		if (this.items!= null) {
			cnt = this.items.size();
		} 
		return cnt;
	}
	
	public final Object getItem(final int position) {
		Object obj = null;
		if (this.items != null) {
			obj =  this.items.get(position); 
		} 
		return obj;
	}
	
	public final long getItemId(final int position) {
		return position;
	}
	
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		// A new view is built on each call, so no state carries over from recycled rows.
		View view = this.inflater.inflate(R.layout.msgbox_selection_item, null);
		TextView textView;
		
		textView = (TextView) view.findViewById(R.id.TextView01);
		textView.setTextColor(Color.BLACK);
		// With a fontScale of 1.0 the size is 20; with 2.0 it is 10.
		textView.setTextSize(20.0F / SessionState.fontScale);
		textView.setPadding(8, 8, 8, 8);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.ImageView01);
		imageView.setBackgroundResource(R.drawable.done);

		
		// Items must be CharSequence values such as String; other types fail the cast.
		textView.setText((CharSequence) this.items.get(position));
		// The check is shown only when both conditions hold; otherwise it is GONE and takes no
		// layout space.
		if (this.selectedPosition == position && this.showCheck) {
			imageView.setVisibility(ImageView.VISIBLE);
		} else {
			imageView.setVisibility(ImageView.GONE);
		}
		
		return view;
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
