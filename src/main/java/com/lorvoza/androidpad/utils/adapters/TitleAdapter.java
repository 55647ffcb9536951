/*
 * Renders title rows as centered black TextViews, each with the text from the "title" key of a Map
 * in items. getView creates a TextView only when none is recycled and rebinds it every time, so
 * recycled views must be TextViews from this adapter. There is no selection state.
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
import java.util.Map;

/**
 * ClassName: TitleAdapter <br/>
 * Description: 用于列表标题 <br/>
 */
public final class TitleAdapter extends BaseAdapter {

	private List items;
	private Context context;


	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param items 列表标题
	 */
	public TitleAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
	}


	/**
	 * Every style is set again on each bind, so a recycled view looks the same as a new one; size
	 * is 20 / fontScale, e.g. 16 at scale 1.25.
	 */
	private void bindView(View convertView, int position) {
		((TextView) convertView).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView) convertView).setTextSize((20f / SessionState.fontScale));
		((TextView) convertView).setTextColor(Color.BLACK);
		((TextView) convertView).setPadding(0, 10, 0, 10);
		((TextView) convertView).setText((String) ((Map) items.get(position)).get("title"));
	}


	@Override
	public final int getCount() {
		// A null list gives no rows, so bindView is not reached.
		return (items != null) ? items.size() : 0;
	}


	@Override
	public final Object getItem(int position) {
		return (items != null) ? items.get(position) : null;
	}


	@Override
	public final long getItemId(int position) {
		return position;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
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
