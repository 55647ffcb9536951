/*
 * Builds a scrollable table from a list of row maps: the first display field goes into a fixed
 * left column and fixed header, and the rest into a horizontally scrolling header row and data
 * rows. The constructor inflates the layout and picks a text size. fillTable then clears and
 * rebuilds every header and cell, tags rows with their data index for the click listeners, sizes
 * the fixed header, restores the previous scroll offset and installs scroll listeners on both
 * horizontal scrollers. highlightColumn recolours rows afterwards and relies on the child order
 * that fillTable produces.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.ControlableScrollView;
import com.lorvoza.androidpad.component.CustScrollView;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.StockQuote;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

public final class QueryRecordTable {
	private ControlableScrollView verticalScrollView;

	protected ArrayList rowData;
	protected LinearLayout contentLayout;
	protected LinearLayout leftColumnLayout;
	protected LinearLayout fixedTitleLayout;
	protected LinearLayout titleLayout;
	protected Context context;
	/**
	 * Starts at Integer.MIN_VALUE and becomes 0 on every fillTable call.
	 */
	protected int selectedIndex = Integer.MIN_VALUE;
	protected final int noSelection = -1;
	protected ArrayList cellViews = new ArrayList();

	/**
	 * A detached placeholder until fillTable replaces it with the third header cell (display field
	 * index 2). With fewer than three display fields it keeps whatever view it held before.
	 */
	public TextView referenceText;
	protected CustScrollView titleScrollView;
	protected CustScrollView dataScrollView;
	protected View.OnClickListener onItemClickListener;
	protected View.OnLongClickListener onItemLongClickListener;

	protected View rootView;

	/**
	 * Set only in the constructor, so a changed font setting takes effect only in a new table.
	 */
	private float textSize;
	
	public QueryRecordTable(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(this.context).inflate(R.layout.query_record_table, null);
		leftColumnLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout2);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
		titleLayout = (LinearLayout) rootView.findViewById(R.id.titleLayout);
		fixedTitleLayout = (LinearLayout) rootView.findViewById(R.id.titleFixedCol);
		titleScrollView = (CustScrollView) rootView.findViewById(R.id.horizontalScrollView);
		dataScrollView = (CustScrollView) rootView.findViewById(R.id.horizontalScrollView1);
		verticalScrollView = (ControlableScrollView) rootView.findViewById(R.id.scrollView1);
		this.referenceText = new TextView(context);
		// Setting 16 picks the base size: "0" gives 19, "1" gives 17, and anything else, null
		// included, gives 21, each divided by SessionState.fontScale. With fontScale 1.0 and "1",
		// the size is 17.
		String size = LocalDb.getSetting(16);
		if ("0".equals(size)) {
			textSize = 19f / SessionState.fontScale;
		} else if ("1".equals(size)) {
			textSize = 17f / SessionState.fontScale;
		} else {
			textSize = 21f / SessionState.fontScale;
		}
	}

	public final View getRootView() {
		return rootView;
	}

	/**
	 * The index selects a data row, not a column. contentLayout child 0 is the empty row that
	 * fillTable adds for pass 0, so child i is data row i - 1 and pairs with fixed-column cell i -
	 * 1. For index 0, child 1 and left cell 0 turn blue and all others turn transparent; an
	 * out-of-range index clears every row.
	 */
	public final void highlightColumn(int columnIndex) {
		if (contentLayout.getChildCount() > 1) {
			for (int i = 1; i < contentLayout.getChildCount(); i++) {
				View cellContent = contentLayout.getChildAt(i);
				View colTitle = leftColumnLayout.getChildAt(i - 1);
				if (i - 1 == columnIndex) {
					cellContent.setBackgroundColor(Color.BLUE);
					colTitle.setBackgroundColor(Color.BLUE);
				} else {
					cellContent.setBackgroundColor(Color.TRANSPARENT);
					colTitle.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}

	public final void setOnItemClickListener(View.OnClickListener onclick) {
		onItemClickListener = onclick;
	}

	/**
	 * Replaces the whole table. valueFields needs at least as many entries as displayFields, and
	 * each row map must hold a StockQuote under every key used, or the quote dereference throws.
	 * displayFields must be non-empty because fixed header child 0 is read after the loops.
	 */
	protected final synchronized void fillTable(ArrayList data, String[] valueFields, String[] displayFields) {
		rowData = data;
		// The offset is read before the views are removed and reapplied at the end, so a refresh
		// keeps the horizontal scroll position.
		int scrollX = dataScrollView.getScrollX();
		int scrollY = dataScrollView.getScrollY();
		leftColumnLayout.removeAllViews();
		contentLayout.removeAllViews();
		fixedTitleLayout.removeAllViews();
		titleLayout.removeAllViews();
		contentLayout.setClickable(true);
		selectedIndex = 0;
		ArrayList allColumnTexts = new ArrayList();
		LinearLayout titleRow = new LinearLayout(context);
		for (int i = 0; i < displayFields.length; i++) {
			TextView headerCell = new TextView(context);
			headerCell.setTextSize(textSize);
			headerCell.setGravity(Gravity.CENTER);
			headerCell.setPadding(2, 5, 2, 5);
			headerCell.setText(displayFields[i]);
			// Header 0 sits in the fixed title area above the left column; later headers scroll
			// with the data.
			if (i == 0) {
				fixedTitleLayout.addView(headerCell);
			} else {
				if (i == 2) {
					this.referenceText = headerCell;
				}
				titleRow.addView(headerCell);
			}
			// allColumnTexts ends with one list per column holding that column's header view.
			// dataCellTexts below collects the data cells in the same column order.
			if (i > allColumnTexts.size() - 1) {
				allColumnTexts.add(new ArrayList());
			}
			((ArrayList) allColumnTexts.get(i)).add(headerCell);
		}
		titleLayout.addView(titleRow);
		titleLayout.setBackgroundColor(Color.BLACK);
		fixedTitleLayout.setBackgroundColor(Color.BLACK);
		ArrayList dataCellTexts = new ArrayList();
		// Runs data.size() + 1 times. Pass 0 adds only an empty LinearLayout to contentLayout,
		// because the inner loop breaks at once; this is why highlightColumn starts at child 1. An
		// empty data list yields headers only.
		for (int row = 0; row < data.size() + 1; row++) {
			LinearLayout dataRow = new LinearLayout(context);
			if (row > 0) {
				// The tag is the zero-based index into data, so a listener can look up the clicked
				// row map.
				dataRow.setTag(Integer.valueOf(row - 1));
				if (onItemClickListener != null) {
					dataRow.setOnClickListener(onItemClickListener);
				}
				if (onItemLongClickListener != null) {
					dataRow.setOnLongClickListener(onItemLongClickListener);
				}
			}
			for (int col = 0; col < displayFields.length; col++) {
				TextView cell = new TextView(context);
				cell.setTextSize(textSize);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(2, 5, 2, 5);
				if (row == 0)
					break;
				StockQuote quote = (StockQuote) ((Map) data.get(row - 1)).get(valueFields[col]);
				cell.setText(quote.value);
				int color = quote.colorFor("cn");
				cell.setTextColor(color);
				// The first column's cell goes into the fixed left column and gets the same tag
				// and listeners as its data row, so a tap on either side reports the same index.
				if (col == 0) {
					leftColumnLayout.addView(cell);
					if (row > 0) {
						cell.setTag(Integer.valueOf(row - 1));
						if (onItemClickListener != null) {
							cell.setOnClickListener(onItemClickListener);
						}
						if (onItemLongClickListener != null) {
							cell.setOnLongClickListener(onItemLongClickListener);
						}
					}
				} else {
					dataRow.addView(cell);
				}
				if (col > dataCellTexts.size() - 1) {
					dataCellTexts.add(new ArrayList());
				}
				((ArrayList) dataCellTexts.get(col)).add(cell);
			}
			contentLayout.addView(dataRow);
		}

		// The width that StringUtils.maxColumnWidth returns from the data and header cell lists is
		// applied only to the fixed first header.
		int maxWidth = StringUtils.maxColumnWidth(dataCellTexts, allColumnTexts);
		TextView firstHeader = (TextView) fixedTitleLayout.getChildAt(0);
		firstHeader.setWidth(maxWidth);
		dataScrollView.scrollTo(scrollX, scrollY);
		// New listener objects are installed on every fill, each given this table. The data
		// scroller gets the ScrollSync pair and the title scroller the ReverseScrollSync pair.
		dataScrollView.setOnTouchListener(new ScrollSyncTouchListener(this));
		dataScrollView.setScrollListener(new ScrollSyncCallback(this));
		titleScrollView.setOnTouchListener(new ReverseScrollSyncTouchListener(this));
		titleScrollView.setScrollListener(new ReverseScrollSyncCallback(this));
	}
}
