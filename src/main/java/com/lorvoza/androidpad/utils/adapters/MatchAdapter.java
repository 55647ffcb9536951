/*
 * Lists search matches as "name(fcode)" with an add icon, which is hidden when the watch list
 * already holds that code. Each row's widgets live in a MatchHolder tag. The icon's tag carries
 * the row's code, and the adapter itself listens for icon clicks, so onClick reads the code from
 * the tag and hands it to the MatchClickListener if one is set. getCount and getItem assume items
 * is non-null.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;

import java.util.LinkedList;
import java.util.Map;

/**
 * ClassName: MatchAdapter <br/>
 * Description: 用于匹配结果列表展示 <br/>
 */
public final class MatchAdapter extends BaseAdapter implements View.OnClickListener {

	private LinkedList items;
	private MatchClickListener matchListener;
	private Context context;
	private LayoutInflater inflater;


	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param items 列表数据
	 */
	public MatchAdapter(Context context, LinkedList items) {
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	/**
	 * 设置点击监听器
	 * 
	 * @param listener
	 */
	public final void setListener(MatchClickListener listener) {
		matchListener = listener;
	}


	@Override
	public final int getCount() {
		return items.size();
	}


	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}


	@Override
	public final long getItemId(int position) {
		return position;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView nameText = null;
		ImageView icon = null;

		// Widgets are found and sized only on a fresh inflate; a recycled view brings its holder
		// through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.matchitem, null);
			nameText = (TextView) convertView.findViewById(R.id.TextView01);
			icon = (ImageView) convertView.findViewById(R.id.ImageView01);
			nameText.setTextSize(18f / SessionState.fontScale);
		}

		MatchHolder holder = (MatchHolder) convertView.getTag();
		if (holder == null) {
			holder = new MatchHolder(this, nameText, icon);
			convertView.setTag(holder);
		}

		Map map = (Map) items.get(position);
		if (map != null) {
			// A missing name or code prints as "null"; e.g. name "Fund A" and fcode "X1" give
			// "Fund A(X1)".
			String text = new StringBuilder(String.valueOf((String) map.get("name"))).append("(").append((String) map.get("fcode")).append(")").toString();
			holder.nameText.setText(text);
			holder.code = (String) map.get("fcode");
			// The code is put on the icon on every bind, so a recycled icon reports the current
			// row's code when clicked.
			holder.icon.setTag(holder.code);

			// The watch list is looked up for each row bound, so the icon follows the watch list's
			// contents when rows redraw.
			WatchList watchList = WatchList.getInstance(context);
			if (watchList.containsCode(holder.code)) {
				holder.icon.setVisibility(View.GONE);
			}
			else {
				holder.icon.setVisibility(View.VISIBLE);
			}
		}
		// The listener is attached even when the row's map is null; a click then reports whatever
		// code the icon's tag still holds.
		holder.icon.setOnClickListener(this);

		return convertView;
	}


	@Override
	public final void onClick(View v) {
		String itemCode = (String) v.getTag();
		// With no listener set, clicks are ignored.
		if (matchListener != null) {
			matchListener.onMatchSelected(itemCode);
		}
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
