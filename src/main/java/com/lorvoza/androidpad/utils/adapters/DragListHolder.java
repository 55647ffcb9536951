package com.lorvoza.androidpad.utils.adapters;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * <p>
 * DragListHolder
 * </p>
 * <p>
 * Description:用于拖动列表中列表项显示
 * </p>
 */
public final class DragListHolder {

	/**
	 * Views of one drag-list row, stored as the row's tag so they are looked up only once per
	 * inflated view.
	 */
	public ImageButton deleteImage;
	public TextView titleText;
	public ImageView itemImage;
	public ImageView topImage;
	public Button deleteButton;

	/**
	 * Adapter that created this holder.
	 */
	final DragListAdapter adapter;


	/**
	 * 构造函数
	 * 
	 * @param adapter
	 * @param deleteImage 删除图标
	 * @param titleText 标题
	 * @param itemImage 排序图标
	 * @param deleteButton 删除按钮
	 * @param topImage 置顶图标
	 */
	public DragListHolder(DragListAdapter adapter, ImageButton deleteImage, TextView titleText, ImageView itemImage, Button deleteButton, ImageView topImage) {
		this.adapter = adapter;
		this.deleteImage = deleteImage;
		this.titleText = titleText;
		this.itemImage = itemImage;
		this.topImage = topImage;
		this.deleteButton = deleteButton;
	}

}
