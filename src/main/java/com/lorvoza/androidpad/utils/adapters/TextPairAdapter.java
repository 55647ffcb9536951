/*
 * Shows a list of StockQuote objects, each as a vertical stack of a bold label over a bold value,
 * built fresh on every getView call. The first row uses size 22 and white label text, and the rest
 * use size 18; both sizes are divided by SessionState.fontScale. The value color comes from the
 * quote for the language field. A null label or value is left out of its row.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.StockQuote;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;

/**
 * Data adapter showing a label and a value for each item
 */
public final class TextPairAdapter extends BaseAdapter {

	/**
	 * Elements must be StockQuote objects, since getView casts each one.
	 */
	ArrayList items;
	Context context;
	float textSize;
	/**
	 * Not assigned in this class, so it stays null unless it is set from the same package.
	 */
	String language;

	/**
	 * Constructor
	 * 
	 * @param items
	 * @param context
	 * @param textSize
	 */
	public TextPairAdapter(ArrayList items, Context context, float textSize) {
		this.items = items;
		this.context = context;
		// getView overwrites this value on every call, so the scaled constructor size is never
		// used for drawing.
		this.textSize = StringUtils.scaleSize(textSize);
	}
	
	public final int getCount() {
		int count = 0;
		if (this.items != null) {
			count = this.items.size();
		}
		return count;
	}
	
	public final Object getItem(final int position) {
		Object obj = null;
		if (this.items != null) {
			obj = this.items.get(position);
		}
		return obj;
	}
	
	public final long getItemId(int position) {
		return position;
	}
	
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		View toReturn = null;
		// With null items, a null context or an empty list, getView returns null.
		if (this.items != null && this.context != null && this.items.size() > 0) {
			StockQuote quote = (StockQuote) this.items.get(position);
			LinearLayout layout = new LinearLayout(this.context);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams tvParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
			tvParams.gravity = Gravity.CENTER;

            // Position 0 is the heading row; at a fontScale of 2.0 the sizes become 11 for the
            // heading and 9 for the other rows.
            if (position == 0) {
	        	this.textSize = 22.0F / SessionState.fontScale;
	        } else {
	        	this.textSize = 18.0F / SessionState.fontScale;
	        }
			
			if (quote.label != null) {
				TextView label = new TextView(this.context);
				label.setText(quote.label);
				if(position == 0) {
					label.setTextColor(Color.WHITE);
				}
				label.setTextSize(this.textSize);
				label.setTypeface(null , Typeface.BOLD);
				// The label and value share one centered wrap-content params object.
				layout.addView(label , tvParams);
			}
			
			if (quote.value != null) {
				TextView value = new TextView(this.context);
				value.setText(quote.value);
				// The color is chosen by the quote from the language field.
				value.setTextColor(quote.colorFor(this.language));
				value.setTextSize(this.textSize);
				value.setTypeface(null , Typeface.BOLD);
				layout.addView(value , tvParams);
			}
			
			toReturn = layout;
		}
		return toReturn;
	}
	
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		// The base observable rejects a null observer with an exception, so null is ignored here
		// instead.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
