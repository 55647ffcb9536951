/*
 * Backs a drag-to-reorder list of item codes, each row showing either the code alone or a name
 * followed by the code in parentheses. A row view is inflated once, and its widgets are cached in
 * a DragListHolder stored as the view's tag, which later calls reuse. The selected position
 * switches that row to the active delete icon and shows its delete button. notifyDataSetChanged
 * clears both the selection and the stored DragListHolder before notifying observers, so callers
 * must set them again after each change.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

import java.util.List;

/**
 * ClassName: DragListAdapter <br/>
 * Description: 用于拖动排序的列表 <br/>
 */
public final class DragListAdapter extends BaseAdapter {

	private Context context;
	private List items;
	private List labels;
	/**
	 * With any mode other than 1, labels must be at least as long as items, because getView
	 * indexes both lists by the same position.
	 */
	private int displayMode; // 列表显示模式：1为只显示代码，其他为显示名称和代码
	/**
	 * -1 selects no row; it is set from outside through setSelectedPosition and reset by
	 * notifyDataSetChanged.
	 */
	private int selectedPosition;
	/**
	 * Holds a DragListHolder under the name of a delete listener; this class only stores, returns
	 * and clears it.
	 */
	private DragListHolder listener;


	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param itemCodes 代码列表数据
	 * @param itemLabels 名称列表数据
	 */
	public DragListAdapter(Context context, List itemCodes, List itemLabels, int mode) {
		this.context = context;
		this.items = itemCodes;
		this.labels = itemLabels;
		this.displayMode = mode;
		this.selectedPosition = -1;
		this.listener = null;
	}


	/**
	 * 返回当前列表选中项
	 * 
	 * @return
	 */
	public final int getSelectedPosition() {
		return this.selectedPosition;
	}


	/**
	 * 设置当前列表选中项
	 * 
	 * @param position
	 */
	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}


	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public final void setOnDeleteListener(DragListHolder listener) {
		this.listener = listener;
	}


	/**
	 * 获取监听器
	 * 
	 * @return
	 */
	public final DragListHolder getOnDeleteListener() {
		return this.listener;
	}


	/**
	 * 获取列表项数目
	 */
	@Override
	public final int getCount() {
		return (this.items == null) ? 0 : this.items.size();
	}


	@Override
	public final Object getItem(int position) {
		// Returns the position boxed, not the code, so callers get back an index into their own
		// lists.
		return new Integer(position);
	}


	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}


	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageButton deleteImage = null;
		ImageView itemImage = null;
		TextView titleText = null;
		ImageView topImage = null;
		Button deleteButton = null;

		// Widgets are looked up only on a fresh inflate; for a recycled view these locals stay
		// null and the holder taken from the tag supplies them.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.drag_list_item, null);

			deleteImage = (ImageButton) convertView.findViewById(R.id.delete_item_image);
			titleText = (TextView) convertView.findViewById(R.id.drag_list_item_text);
			itemImage = (ImageView) convertView.findViewById(R.id.drag_list_item_image);
			topImage = (ImageView) convertView.findViewById(R.id.top_item_image);
			deleteButton = (Button) convertView.findViewById(R.id.delete_button);

			// Size is divided by the session font scale, e.g. scale 1.25 gives 20 / 1.25 = 16.
			titleText.setTextSize(20f / SessionState.fontScale);
		}

		DragListHolder holder = (DragListHolder) convertView.getTag();
		if (holder == null) {
			holder = new DragListHolder(this, deleteImage, titleText, itemImage, deleteButton, topImage);
			convertView.setTag(holder);
		}

		if (this.displayMode == 1) {
			holder.titleText.setText((CharSequence) this.items.get(position));
		}
		else {
			String leftPart = (String) this.labels.get(position);
			String rightPart = (String) this.items.get(position);
			// E.g. label "Alpha" and code "A1" show as "Alpha(A1)".
			holder.titleText.setText(leftPart + "(" + rightPart + ")");
		}

		// Only the selected row shows the active icon and delete button; all other rows hide the
		// button with GONE, so it takes no space.
		if (this.selectedPosition == position) {
			holder.deleteImage.setBackgroundResource(R.drawable.remove_actived);
			holder.deleteButton.setVisibility(View.VISIBLE);
		}
		else {
			holder.deleteImage.setBackgroundResource(R.drawable.remove);
			holder.deleteButton.setVisibility(View.GONE);
		}
		return convertView;
	}


	/**
	 * 重置选中项并清空监听器
	 */
	@Override
	public final void notifyDataSetChanged() {
		// Selection and holder are cleared before super notifies observers, so the redraw that
		// follows already sees no selected row.
		this.selectedPosition = -1;
		this.listener = null;
		super.notifyDataSetChanged();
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
