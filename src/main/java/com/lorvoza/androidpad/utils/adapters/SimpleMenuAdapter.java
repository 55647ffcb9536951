package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.lorvoza.androidpad.R;

import java.util.List;

/**
 * ClassName: SimpleMenuAdapter <br/>
 * Description: 用于列表显示 <br/>
 */
public final class SimpleMenuAdapter extends SimpleAdapter {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param data 列表数据
	 * @param from 列表数据中的key
	 * @param to 列表布局中的相应id
	 */
	public SimpleMenuAdapter(Context context, List data, String[] from, int[] to) {
		// Every row uses R.layout.item_menu. from and to pair keys with view ids by index.
		super(context, data, R.layout.item_menu, from, to);
	}


	/**
	 * 只有监听器非空时方能停止监听
	 */
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			try {
				super.unregisterDataSetObserver(observer);
			}
			catch (Exception e) {
				Log.i("exception", "unregisterDataSetObserver exception");
			}
		}
	}

}
