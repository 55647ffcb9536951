package com.lorvoza.androidpad.utils.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ClassName: MatchHolder <br/>
 * Description: 匹配列表用于显示列表数据 <br/>
 */
public final class MatchHolder {

	/**
	 * Views and code of one match row, kept as the row's tag.
	 */
	public TextView nameText;
	public String code;
	public ImageView icon;
	final MatchAdapter adapter;


	/**
	 * 构造函数
	 * 
	 * @param adpater
	 * @param nameText 标题
	 * @param icon 列表图标
	 */
	public MatchHolder(MatchAdapter adpater, TextView nameText, ImageView icon) {
		this.adapter = adpater;
		this.nameText = nameText;
		this.icon = icon;
	}

}
