/*
 * Feeds a list view with contact rows built from a list of maps. Each row inflates content_item
 * once, and bindView refills its name and address text views on every getView call, whether the
 * view is new or recycled. The three key strings given to the constructor choose which map entries
 * supply the name, the secondary text shown in parentheses and the address. Text size is read from
 * SessionState.fontScale at bind time, so a change to it shows on the next bind.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

import java.util.List;
import java.util.Map;

/**
 * Data adapter for contact list
 */
public final class ContactAdapter extends BaseAdapter {

	/**
	 * Each element must be a Map holding the three keys; a null list makes the adapter report zero
	 * rows.
	 */
	private List items;
	private LayoutInflater inflater;
	private String nameKey;
	private String addressKey;
	private String subKey;
	
	/**
	 * Constructor
	 */
	public ContactAdapter(final Context context, final List items, 
			final String nameKey, final String addressKey, final String subKey) {
		super();
		this.items = items;
		this.nameKey = nameKey;
		this.addressKey = addressKey;
		this.subKey = subKey;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/*
	 * Bind contact detail
	 */
	private void bindView(final View convertView, final int position) {
		TextView nameView;
		TextView addrView;
		nameView = (TextView) convertView.findViewById(R.id.TextName);
		addrView = (TextView) convertView.findViewById(R.id.TextAddr);
		// Text size is 22 divided by fontScale, so a scale of 1.0 gives 22 and a scale of 2.0
		// gives 11.
		nameView.setTextSize(22.0F / SessionState.fontScale);
		addrView.setTextSize(22.0F / SessionState.fontScale);
		String name = (String) ((Map) this.items.get(position)).get(this.nameKey);
		String sub = (String) ((Map) this.items.get(position)).get(this.subKey);
		// A null sub value is joined in as the text null; for example, name Ann and sub Home give
		// Ann(Home).
		nameView.setText(name + "(" + sub + ")");
		// The trailing CR LF puts a line break after the address text.
		addrView.setText(((String) ((Map) this.items.get(position)).get(this.addressKey)) + "\r\n");
	}
	
	@Override
	public final int getCount() {
		return this.items != null ? this.items.size() : 0;
	}
	
	@Override
	public final Object getItem(int position) {
		return this.items != null ? this.items.get(position) : null;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		// Both branches bind, so a recycled row is always refilled for the new position.
		if (convertView == null) {
	    	convertView = this.inflater.inflate(R.layout.content_item, null);
	    	bindView(convertView, position);
		} else {
			bindView(convertView, position);
	    }
	    return convertView;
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
