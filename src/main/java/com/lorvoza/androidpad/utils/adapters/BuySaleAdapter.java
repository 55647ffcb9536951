/*
 * Turns a list of StockQuote rows into views for a buy/sell quote list, each row showing a label,
 * a value and a unit. getView inflates a fresh buy_sale layout on every call. It styles each of
 * the three text fields only when the matching quote field is non-null, and it paints the row at
 * selectedPosition blue. setItems swaps the backing list but does not notify observers, so the
 * caller must do that to redraw.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.model.StockQuote;

import java.util.List;

/**
 * ClassName: BuySaleAdapter <br/>
 * Description: 用于买卖盘行情数据展示 <br/>
 */
public final class BuySaleAdapter extends BaseAdapter {
	private List items;
	private float textSize;
	private String colorMode;
	/**
	 * -1 matches no position, so every row starts with a transparent background.
	 */
	private int selectedPosition = -1;

	private LayoutInflater inflater;


	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param items 列表数据
	 * @param textSize 文字大小
	 * @param colorMode 配色方案
	 */
	public BuySaleAdapter(Context context, List items, float textSize, String colorMode) {
		this.items = items;
		this.textSize = textSize;
		this.colorMode = colorMode;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	/**
	 * 设置行情数据
	 * 
	 * @param items
	 */
	public final void setItems(List items) {
		this.items = items;
	}


	@Override
	public final int getCount() {
		// A null list gives zero rows, so getView and getItem are not reached for a list that was
		// never set.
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
		// convertView is ignored and a new view is inflated each time, so a recycled row can never
		// keep text or colors from another quote; a field whose quote value is null keeps the
		// layout's defaults.
		convertView = inflater.inflate(R.layout.buy_sale, null);
		convertView.setPadding(5, 3, 5, 3);

		TextView titleText = (TextView) convertView.findViewById(R.id.TitleText);
		TextView valueText = (TextView) convertView.findViewById(R.id.ValueText);
		TextView extraText = (TextView) convertView.findViewById(R.id.ExtraText);

		// Items must be StockQuote objects, or this cast fails.
		StockQuote quote = (StockQuote) items.get(position);
		if (quote != null) {
			if (quote.label != null) {
				titleText.setText(quote.label);
				titleText.setTextColor(Color.WHITE);
				titleText.setPadding(5, 0, 0, 0);
				titleText.setTextSize(textSize);
				titleText.setTypeface(null, Typeface.BOLD);
			}

			if (quote.value != null) {
				valueText.setText(quote.value);
				// The quote picks its own value color for the current colorMode, so the same row
				// can render in different palettes.
				valueText.setTextColor(quote.colorFor(colorMode));
				valueText.setTextSize(textSize);
				valueText.setTypeface(null, Typeface.BOLD);
				valueText.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			if (quote.unit != null) {
				extraText.setText(quote.unit);
				extraText.setTextColor(Color.YELLOW);
				extraText.setPadding(0, 0, 2, 0);
				extraText.setTextSize(textSize);
				extraText.setTypeface(null, Typeface.BOLD);
				extraText.setGravity(Gravity.RIGHT);
			}
		}

		if (selectedPosition == position) {
			convertView.setBackgroundColor(Color.BLUE);
		}
		else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}


	/**
	 * 只有监听器非空时方能停止监听
	 */
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are dropped here instead of being passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
