/*
 * Renders a navigation menu from a list of maps, showing the titleKey entry of each map and
 * marking one selected row. setSelectedPosition stores the index and invalidates the data set so
 * the list rebinds. bindView then gives the selected row the navselectedbg background and the
 * accessory image, and every other row a dark translucent background and the carat image. Rows
 * come from menuitem, which is inflated once per view and rebound on reuse.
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
import java.util.Map;

/**
 * Menu adapter
 */
public final class MenuAdapter extends BaseAdapter {
	
	private List items;
	private LayoutInflater inflater;
	private String titleKey;
	/**
	 * -1 matches no position, so no row starts selected.
	 */
	private int selectedPosition = -1;
	private boolean highlighted;
	private Context context;
	
	
	/**
	 * Constructor
	 */
	public MenuAdapter(Context context, final List items, final String titleKey, final boolean highlighted) {
		this.items = items;
		this.titleKey = titleKey;
		this.highlighted = highlighted;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*
	 * Bind menu detail
	 */
	private void bindView(final View convertView, final int position) {
		TextView textView;
		ImageView image;
		
		textView = (TextView) convertView.findViewById(R.id.TextView01);
		image = (ImageView) convertView.findViewById(R.id.CaratImage);
		
		// The flag is fixed at construction, so either every row gets the gold title color or none
		// does.
		if (this.highlighted) {
			textView.setTextColor(context.getResources().getColor(R.color.gold));
		}
		
		// 22 divided by fontScale, so a scale of 1.1 gives 20.
		textView.setTextSize(22.0F / SessionState.fontScale);
		
		String title = (String) ((Map) this.items.get(position)).get(this.titleKey);
		
		// Both branches set the text and image backgrounds, so a recycled row that was selected
		// loses its selected look.
		if (this.selectedPosition == position) {
			textView.setBackgroundResource(R.drawable.navselectedbg);
			image.setBackgroundResource(R.drawable.accessory);
		} else {
			// Alpha 220 of 255 keeps the dark fill slightly see-through.
			textView.setBackgroundColor(Color.argb(220, 38, 35, 25));
			image.setBackgroundResource(R.drawable.carat);
		}
		
		textView.setText(title);
	}
	
	public final void setSelectedPosition(int position){
		this.selectedPosition = position;
		// Invalidation makes attached lists rebind their visible rows, so both the old and the new
		// selected rows are redrawn.
		notifyDataSetInvalidated();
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
		if (convertView == null) {
	    	convertView = this.inflater.inflate(R.layout.menuitem, null);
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
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
