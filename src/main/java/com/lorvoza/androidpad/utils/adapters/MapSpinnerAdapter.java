/*
 * Shows one field of each map in a list as spinner text, using the platform's simple spinner
 * layouts for the closed view and for the drop-down. The key passed in picks the map entry, whose
 * toString is displayed, so a missing entry fails when its row is drawn. A view is reused only
 * when the recycled one is already a TextView or a CheckedTextView.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Data adapter for spinner
 */
public final class MapSpinnerAdapter extends BaseAdapter {

	private Context context;
	private List items;
	private int dropDownLayoutId;
	private int layoutId;
	private String key;

	public MapSpinnerAdapter(Context context, List items, String key) {
		super();
		this.context = context;
		this.items = items;
		this.layoutId = android.R.layout.simple_spinner_item;
		this.dropDownLayoutId = android.R.layout.simple_spinner_dropdown_item;
		this.key = key;
	}
	
	public final int getCount() {
		int cnt = 0;
		if (this.items!= null) {
			cnt =  this.items.size();  
		} 
		return cnt;
	}
	
	public final Object getItem(int position) {
		// Returns the position itself rather than the map, so callers read row data from their own
		// list.
		return new Integer(position);
	}
	
	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView toReturn;
		// Any recycled TextView is reused as is; otherwise the text1 view is looked up in a
		// freshly inflated spinner item.
		if (convertView instanceof TextView) {
			toReturn = (TextView) convertView;
		} else {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			toReturn = (TextView) inflater.inflate(this.layoutId, null).findViewById(android.R.id.text1);
		}
		toReturn.setText(((Map) this.items.get(position)).get(this.key).toString());
		return toReturn;
	}
	
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		CheckedTextView toReturn;
		if (convertView instanceof CheckedTextView) {
			toReturn = (CheckedTextView) convertView;
		} else {
			View view;
			view = LayoutInflater.from(this.context).inflate(this.dropDownLayoutId, null);
			toReturn = (CheckedTextView) view.findViewById(android.R.id.text1);
		}
		// The entry's toString is shown; the value must be non-null.
		Object o = ((Map) this.items.get(position)).get(this.key);
		toReturn.setText(o.toString());
		return toReturn;
	}
}
