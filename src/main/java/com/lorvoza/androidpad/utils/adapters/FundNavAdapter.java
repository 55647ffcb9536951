/*
 * Shows fund net-value rows in plain TextViews, one line per Map that holds a name, a code and a
 * value. getView creates a TextView only when none is recycled, and always runs bindView to write
 * the text, size and background. selectedPosition starts at 0 by Java's field default, so the
 * first row is highlighted until setSelectedPosition is called. That setter does not refresh the
 * list by itself.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvoza.androidpad.data.SessionState;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * FundNavAdapter
 * </p>
 * <p>
 * Description:用于基金净值列表
 * </p>
 */
public final class FundNavAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private int selectedPosition;


	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param items 列表数据
	 */
	public FundNavAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}


	/**
	 * 绑定列表数据
	 * 
	 * @param view
	 * @param position
	 */
	private void bindView(View view, int position) {
		// "ofname" and "ofcode" must be present, since toString on a missing value throws; "nav"
		// goes through String.valueOf, so a missing value shows as "null".
		String name = ((Map) items.get(position)).get("ofname").toString();
		String code = ((Map) items.get(position)).get("ofcode").toString();
		String nav = String.valueOf(((Map) items.get(position)).get("nav".toString()));
		((TextView) view).setText(name + "(" + code + ")   净值：" + nav);
		((TextView) view).setPadding(30, 15, 0, 15);
		((TextView) view).setTextSize(19f / SessionState.fontScale);
		((TextView) view).setTextColor(Color.WHITE);

		if (position == this.selectedPosition) {
			view.setBackgroundColor(Color.BLUE);
		}
		else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
	}


	/**
	 * 设置当前选中列表项
	 * 
	 * @param position
	 */
	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}


	@Override
	public final int getCount() {
		return (items != null) ? items.size() : 0;
	}


	@Override
	public final Object getItem(int position) {
		// An empty list gives null rather than an index error, though getCount of 0 normally keeps
		// this from being called.
		return ((items != null) && (items.size() > 0)) ? items.get(position) : null;
	}


	@Override
	public final long getItemId(int position) {
		return position;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast to TextView in bindView, so they must be the TextViews created
		// here.
		if (convertView == null) {
			convertView = new TextView(context);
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
