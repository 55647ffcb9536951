/*
 * Renders trade detail rows, each a map whose t, p, n and a entries are StockQuote objects shown
 * in the four text views of tradedetailslist. bindRow gives each cell the quote's value, size 16
 * divided by SessionState.fontScale, bold text, and the color that colorFor returns for cn.
 * setViewValue applies the same styling when the class is used as a SimpleAdapter view binder.
 * Rows are inflated once and rebound on reuse.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.StockQuote;

import java.util.HashMap;
import java.util.List;

/**
 * Data adapter for the trade details list
 */
public final class TradeDetailAdapter extends BaseAdapter implements SimpleAdapter.ViewBinder {

	private LayoutInflater inflater;
	/**
	 * Must be non-null, because getCount and getItem use it without a check; each element must be
	 * a HashMap.
	 */
	private List items;

	public TradeDetailAdapter(Context context, List items) {
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void bindRow(final View convertView, final int position) {
		TextView textView;
		
		textView = (TextView) convertView.findViewById(R.id.TextView01);
		// A missing t entry gives a null quote, which throws a NullPointerException at
		// quote.value.
		Object val01 = ((HashMap) this.items.get(position)).get("t");
		StockQuote quote = (StockQuote)val01;
		textView.setText(quote.value);
		// At a fontScale of 1.0 the size is 16; at 0.8 it is 20.
		textView.setTextSize(16.0F / SessionState.fontScale);
		textView.setPadding(0, 5, 0, 5);
		textView.setTypeface(null , Typeface.BOLD);
		textView.setTextColor(quote.colorFor("cn"));
		
		// The four cells differ only in the view id and the map key.
		textView = (TextView) convertView.findViewById(R.id.TextView02);
		Object val02 = ((HashMap) this.items.get(position)).get("p");
		quote = (StockQuote)val02;
		textView.setText(quote.value);
		textView.setTextSize(16.0F / SessionState.fontScale);
		textView.setPadding(0, 5, 0, 5);
		textView.setTypeface(null , Typeface.BOLD);
		textView.setTextColor(quote.colorFor("cn"));
		
		textView = (TextView) convertView.findViewById(R.id.TextView03);
		Object val03 = ((HashMap) this.items.get(position)).get("n");
		quote = (StockQuote)val03;
		textView.setText(quote.value);
		textView.setTextSize(16.0F / SessionState.fontScale);
		textView.setPadding(0, 5, 0, 5);
		textView.setTypeface(null , Typeface.BOLD);
		textView.setTextColor(quote.colorFor("cn"));
		
		textView = (TextView) convertView.findViewById(R.id.TextView04);
		Object val04 = ((HashMap) this.items.get(position)).get("a");
		quote = (StockQuote)val04;
		textView.setText(quote.value);
		textView.setTextSize(16.0F / SessionState.fontScale);
		textView.setPadding(0, 5, 0, 5);
		textView.setTypeface(null , Typeface.BOLD);
		textView.setTextColor(quote.colorFor("cn"));
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(final int position) {
		return this.items.get(position);
	}

	public final long getItemId(final int position) {
		return position;
	}

	public final View getView(final int position, View convertView, final ViewGroup parent) {
		// Both branches bind, so a recycled row is always refilled for the new position.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.tradedetailslist, null);
			bindRow(convertView, position);
		} else {
			bindRow(convertView, position);
		}
		return convertView;
	}

	/**
	 * Returning true tells SimpleAdapter the view is handled; returning false lets it fall back to
	 * its default binding.
	 */
	public final boolean setViewValue(final View view, final Object data, final String textRepresentation) {
		try {
			// A non-StockQuote value throws ClassCastException, which is caught below and yields
			// false.
			StockQuote quote = (StockQuote)data;
			// Views that are not TextViews are left unchanged but are still reported as handled.
			if (view instanceof TextView) {
				TextView tView = (TextView)view ;
				tView.setText(quote.value);
				tView.setTextSize(16.0F / SessionState.fontScale);
				tView.setPadding(0, 5, 0, 5);
				tView.setTypeface(null , Typeface.BOLD);
				tView.setTextColor(quote.colorFor("cn"));
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public final void unregisterDataSetObserver(final DataSetObserver observer) {
		// The base observable rejects a null observer with an exception, so null is ignored here
		// instead.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
