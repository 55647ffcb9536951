/*
 * Shows menu rows whose text comes from one key of each Map in items. The constructor pads short
 * lists with blank rows, changing the caller's list in place, and remembers the real count in
 * originalCount. That count keeps an all-blank list from ever showing a selection.
 * setSelectedPosition invalidates the data set, so the list rebuilds its rows with the new
 * highlight.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: ListMenuAdapter <br/>
 * Description: 用于列表显示 <br/>
 */
public final class ListMenuAdapter extends BaseAdapter {

	private List items;
	private String key;
	/**
	 * Size before padding; 0 means every row is filler, and then no row is highlighted.
	 */
	private int originalCount;
	private int selectedPosition = -1;
	/**
	 * Set true in the constructor, so getView inflates menuitem; menuitem2 is used only when this
	 * is false.
	 */
	private boolean useFirstLayout;
	private LayoutInflater inflater;


	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param items 列表中的item
	 * @param key item中的key
	 */
	public ListMenuAdapter(Context context, List items, String key) {
		this.items = items;
		this.originalCount = items.size();

		// The loop adds 11 - size rows, so any list under 10 ends with 11 rows, e.g. 3 items get 8
		// blanks and 0 items get 11.
		if (this.items.size() < 10) { // 不足10个则填充空行
			for (int n = 10 - this.items.size(); n >= 0; n--) {
				Map item = new HashMap();
				item.put(key, " ");
				// Rows are added to the list the caller passed in, so that list must be mutable
				// and grows for the caller too.
				this.items.add(item);
			}
		}
		this.key = key;
		this.useFirstLayout = true;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	private void bindView(View convertView, int position) {
		TextView overviewTextView = (TextView) convertView.findViewById(R.id.TextView01);
		overviewTextView.setTextSize((20f / SessionState.fontScale));
		// Each map must hold a String under key, or this cast fails.
		String text = (String) ((Map) items.get(position)).get(key);

		if ((selectedPosition == position) && (originalCount != 0)) {
			overviewTextView.setBackgroundResource(R.drawable.rowselectedbg);
		}
		else {
			overviewTextView.setBackgroundColor(Color.BLACK);
		}

		overviewTextView.setPadding(10, 15, 0, 15);
		overviewTextView.setText(text);
	}


	/**
	 * 设置列表选中项
	 * 
	 * @param position
	 */
	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
		// Invalidated rather than changed, so the list view rebuilds its rows instead of only
		// refreshing them.
		notifyDataSetInvalidated();
	}


	/**
	 * 获取列表项目数
	 */
	@Override
	public final int getCount() {
		return (items != null) ? items.size() : 0;
	}


	@Override
	public final Object getItem(int position) {
		return ((items != null) && (items.size() > 0)) ? items.get(position) : null;
	}


	@Override
	public final long getItemId(int position) {
		return position;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Both branches bind, so a recycled view is refilled for its new position.
		if (convertView == null) {
			if (useFirstLayout) {
				convertView = inflater.inflate(R.layout.menuitem, null);
			}
			else {
				convertView = inflater.inflate(R.layout.menuitem2, null);
			}

			bindView(convertView, position);
		}
		else {
			bindView(convertView, position);
		}

		return convertView;
	}


	/**
	 * 只有监听器非空时方能停止监听
	 */
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
