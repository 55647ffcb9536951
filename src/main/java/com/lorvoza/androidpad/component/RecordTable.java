/*
 * Builds a scrollable table from a ResponseData page. Headers are split between a fixed
 * action-column header and a horizontally scrolling header, and row cells are split the same way
 * between the action layout and the rows layout. fillTable rebuilds everything for one 20-row
 * page. It colours text by a status column, records the selected key and optional check cells, and
 * sizes columns through StringUtils. It also installs listeners that keep the title and body
 * scrollers in step. Row clicks are forwarded to the item click listener with the row's page index
 * as tag, and selectRow and highlightFirstRow repaint row backgrounds.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecordTable implements View.OnClickListener {
	protected Context context;
	protected View rootView;

	/**
	 * Holds one cell per row for the action column, outside the horizontally scrolling rows.
	 */
	protected LinearLayout actionLayout;
	protected LinearLayout rowsLayout;
	protected LinearLayout titleLayout;
	protected LinearLayout fixedTitleLayout;
	/**
	 * fillTable attaches listeners to both scrollers so that scrolling or touching either one
	 * moves the other.
	 */
	protected CustScrollView titleScroll;
	protected CustScrollView bodyScroll;
	protected View.OnClickListener itemClickListener;

	/**
	 * Set once in the constructor from mode and the session font scale.
	 */
	protected float textSize;
	/**
	 * Doubles as the background of unselected rows, while highlightColor marks the selected row.
	 */
	private int textColor;
	private int highlightColor;
	/**
	 * 操作列的索引，未设置时为Integer.MIN_VALUE
	 */
	protected int actionColumn = Integer.MIN_VALUE;

	protected final int defaultIndex = -1;
	private float columnWidth;

	/**
	 * Starts with a single space entry. fillTable appends the last selected key, and reset
	 * restores the single entry.
	 */
	protected ArrayList keys = new ArrayList();

	protected ResponseData dataSet;

	/**
	 * When set, replaces field titles by field index and turns action cells into checkable
	 * DrawableTextViews.
	 */
	private List titles;

	final int fontSize = 14;
	private ControlableScrollView verticalScroll;
	/**
	 * When set, fillTable treats the data as exactly 8 columns.
	 */
	private boolean compact = false;
	/**
	 * Recreated by each fillTable call when titles are set, and holds the action-column check
	 * cells tagged with their row's stkcode.
	 */
	private ArrayList checkBoxes;
	private int selectedIndex;
	private boolean colorDisabled = false;
	

	public RecordTable(Context context, int mode) {
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.query_record_table, null);

		actionLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout2);
		rowsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);

		titleLayout = (LinearLayout) rootView.findViewById(R.id.titleLayout);
		fixedTitleLayout = (LinearLayout) rootView
				.findViewById(R.id.titleFixedCol);

		titleScroll = (CustScrollView) rootView
				.findViewById(R.id.horizontalScrollView1);
		bodyScroll = (CustScrollView) rootView
				.findViewById(R.id.horizontalScrollView);

		verticalScroll = (ControlableScrollView) rootView
				.findViewById(R.id.scrollView1);

		// Mode 0 gives 20 and any other mode 23, both divided by the font scale; e.g. 23 at a
		// scale of 1.15 gives 20.
		if (mode == 0) {
			textSize = 20f / SessionState.fontScale;
		} else {
			textSize = 23f / SessionState.fontScale;
		}
		textColor = Color.rgb(50, 50, 50);
		highlightColor = Color.rgb(16, 78, 139);

		// This initial space entry is what reset() restores.
		keys.add(" ");
	}

	private TextView createTextView(String str, int color) {
		TextView textView = new TextView(context);
		textView.setText(str);
		textView.setTextSize(textSize);
		textView.setTextColor(color);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(3, 5, 3, 5);
		return textView;
	}

	/**
	 * Bounds must be set explicitly because setCompoundDrawables draws the drawable with its
	 * existing bounds; the icon sits on the left.
	 */
	void setCheckIcon(TextView textView, boolean checked) {
		Drawable icon;

		if (checked) {
			icon = context.getResources().getDrawable(R.drawable.checked);
		} else {
			icon = context.getResources().getDrawable(R.drawable.unchecked);
		}

		// 切换icon
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		textView.setCompoundDrawables(null, null, null, null);
		textView.setCompoundDrawables(icon, null, null, null);
	}

	public final void scrollToTop() {
		verticalScroll.scrollTo(0, 0);
	}

	public final void setColumnWidth(float width) {
		this.columnWidth = width;
	}

	/**
	 * 选中行index从0开始计算，不包括标题行
	 * 
	 * @param index
	 */
	public final void selectRow(int index) {
		// Repaints only when more than one row exists. The row at index and its action cell get
		// the highlight colour, and every other row gets the normal colour, so index 0 highlights
		// the first data row.
		this.selectedIndex = index;
		if (rowsLayout.getChildCount() > 1) {
			for (int i = 0; i < rowsLayout.getChildCount(); i++) {
				View childView = rowsLayout.getChildAt(i);
				View actionChild = actionLayout.getChildAt(i);
				if (i == index) {
					childView.setBackgroundColor(highlightColor);
					if (actionChild != null) {
						actionChild.setBackgroundColor(highlightColor);
					}
				} else {
					childView.setBackgroundColor(textColor);
					if (actionChild != null) {
						actionChild.setBackgroundColor(textColor);
					}
				}
			}
		}
	}

	public final void setItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Rebuilds the headers and one page of rows. actionColName names the fixed column and colName
	 * the status column used for text colour. keyName names the hidden column whose value becomes
	 * the selected key, and stopColNames lists further hidden columns. The title scroll offset is
	 * saved first and restored at the end.
	 */
	public final void fillTable(ResponseData rs, int pageIndex, String actionColName,
			String colName, String keyName, String selectedKey,
			String stopColNames) {
		int xNew = titleScroll.getScrollX();
		int yNew = titleScroll.getScrollY();

		actionLayout.removeAllViews();
		rowsLayout.removeAllViews();

		fixedTitleLayout.removeAllViews();
		titleLayout.removeAllViews();

		// Integer.MAX_VALUE means no key column yet; it is set to the first field matching
		// keyName.
		int indexOfColorField = Integer.MAX_VALUE;

		ArrayList cols = new ArrayList();
		dataSet = rs;
		this.actionColumn = Integer.MIN_VALUE;

		// 解析标题
		int count = rs.getColumnCount();
		// 列名
		TextView tv = null;
		int defaultIndex = -1;
		final int defColor = context.getResources().getColor(R.color.gold);

		if (compact) {
			count = 8;
		}

		// Indexed by field position so it lines up with getString(c) in the row loop.
		final boolean[] notShowCols = new boolean[count];

		int startIndex = 0;
		String firstFieldName = rs.getColumnName(0);
		// Skips field 0 in the header loop when its name equals this exact literal.
		if (firstFieldName.equals("rs.getFieldName(i)")) {
			startIndex = 1;
		}

		if (titles != null) {
			checkBoxes = new ArrayList();
		}

		LinearLayout ll2 = new LinearLayout(context);
		ll2.setBackgroundColor(Color.BLACK);

		for (int i = startIndex; i < count; i++) {
			String fieldName = rs.getColumnName(i);

			boolean b = false;
			// Only the first match counts, because defaultIndex stops being -1 once set.
			if (defaultIndex == -1 && null != colName
					&& colName.equals(fieldName)) {
				defaultIndex = i;
			}

			tv = new TextView(context);
			// Checked in priority order: key column, then stop list, then action column. The first
			// two are hidden and get no header.
			if (indexOfColorField == Integer.MAX_VALUE && null != keyName
					&& keyName.equals(fieldName)) {
				indexOfColorField = i;
				b = true;
			} else if (null != stopColNames
					&& stopColNames.indexOf("|" + fieldName + "|") != -1) {
				b = true;
			} else if (null != actionColName && actionColName.equals(fieldName)) {
				this.actionColumn = i;

				if (titles != null) {
					tv = createTextView((String) titles.get(i), defColor);
				} else {
					tv = createTextView(rs.getFieldTitle(i), defColor);
				}

				tv.setBackgroundColor(Color.BLACK);

				fixedTitleLayout.addView(tv);

				// Each header starts a list in cols that collects that column's cells, in header
				// order, for width adjustment.
				List l = new ArrayList();
				l.add(tv);
				cols.add(l);
			} else {
				if (titles != null) {
					tv = createTextView((String) titles.get(i), defColor);
				} else {
					tv = createTextView(rs.getFieldTitle(i), defColor);
				}
				tv.setSingleLine(true);

				titleLayout.addView(tv);
				ArrayList l = new ArrayList();
				l.add(tv);
				cols.add(l);
			}
			notShowCols[i] = b;
		}

		titleLayout.setBackgroundColor(Color.BLACK);

		fixedTitleLayout.setBackgroundColor(Color.BLACK);

		// 填充各行
		String selectedKeyVal = null;
		int status;
		int rowCount = 1;
		final boolean hasDefault = (defaultIndex >= 0);
		if (rs.getRowCount() > 0) {
			// Pages hold 20 rows, so page 2 starts at row 40.
			rs.moveTo(pageIndex * 20);
		}
		for (int j = 0; j < 20; j++) {
			// Stops at the end of the data, so the last page may hold fewer than 20 rows.
			if (rs.isAfterLast()) {
				break;
			}
			int color = Color.WHITE;
			// Status text 0 gives white, 1 red and anything else blue. Text stays white when there
			// is no status column or colours are disabled.
			if (hasDefault) {
				if (!colorDisabled) {
					final String statusStr = rs.getString(defaultIndex);

					status = ResponseParser.parseInt(statusStr);

					if (status == 0) {
						color = Color.WHITE;
					} else if (status == 1) {
						color = Color.RED;
					} else {
						color = Color.rgb(30, 144, 255);
					}
				}
			}

			LinearLayout row = new LinearLayout(context);
			// The tag is the row's index within the page, which the item click listener receives
			// through onClick.
			row.setTag(j);
			row.setOnClickListener(this);
			row.setBackgroundColor(textColor);

			int index = 0;
			for (int c = 0; c < count; c++) {
				boolean dealColumn = (c == indexOfColorField);
				String str = rs.getString(c);
				// Null or empty values show as "-".
				if (null == str || str.equals("")) {
					str = "-";
				}
				if (dealColumn) {
					selectedKeyVal = str;
				}
				// index counts only shown columns, so it lines up with the header lists in cols.
				if (!notShowCols[c]) {
					if (c == this.actionColumn) {
						if (titles != null) {
							// 状态为0时可勾选
							boolean canCancel = Boolean.valueOf(rs
									.getString("status").equals("0"));
							tv = new DrawableTextView(context);
							((DrawableTextView) tv).setText(str);
							tv.setTextSize(textSize);

							if (canCancel) {
								tv.setTextColor(Color.BLUE);
							} else {
								tv.setTextColor(color);
							}
							tv.setGravity(Gravity.CENTER);
							tv.setPadding(3, 5, 3, 5);
							DrawableTextView dv = (DrawableTextView) tv;
							setCheckIcon(dv, false);
							((DrawableTextView) tv)
									.setListener(new DrawableTextClickListener(
											this, dv, canCancel));
							// The stkcode tag lets callers of getCheckBoxes identify which rows
							// the check cells belong to.
							String selected = rs.getString("stkcode");
							dv.setTag(selected);
							checkBoxes.add(dv);
						} else {
							tv = createTextView(str, color);
						}

						this.actionLayout.addView(tv);
						tv.setBackgroundColor(textColor);
					} else {
						tv = createTextView(str, color);
						row.addView(tv);
					}

					ArrayList col = (ArrayList) cols.get(index++);
					col.add(tv);
				}
			}

			rowsLayout.addView(row);

			rs.next();
			rowCount++;
			// After the loop selectedKey holds the key-column value of the last row filled, or the
			// passed value if there is no key column.
			if (selectedKeyVal != null) {
				selectedKey = selectedKeyVal;
			}
		}

		// A non-null key is appended, so repeated fills accumulate entries; a null key clears the
		// list entirely, including the initial space.
		if (selectedKey != null) {
			keys.add(selectedKey);
		} else if (keys != null) {
			keys.clear();
		}

		// The comma-joined keys, e.g. " ,A,B,", only go to the log.
		String keyStr = "";
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			keyStr += iter.next();
			keyStr += ",";
		}
		Log.i("msg", keyStr);
		// Widths are computed from the collected cells before cols is cleared.
		StringUtils.adjustColumnWidths(cols, columnWidth);
		cols.clear();

		// New listeners are created on every fill and replace the previous ones.
		titleScroll.setOnTouchListener(new BodyTouchSyncListener(this));
		titleScroll.setScrollListener(new TitleScrollSyncListener(this));

		bodyScroll.setOnTouchListener(new TitleTouchSyncListener(this));
		bodyScroll.setScrollListener(new BodyScrollSyncListener(this));

		// Restores the offset saved at the start so a refresh does not jump back to the left edge.
		titleScroll.scrollTo(xNew, yNew);
	}

	/**
	 * @category 设置标题
	 * @param nameArray
	 */
	public final void setTitles(String nameArray[]) {
		// Titles are looked up by field index, so the array needs an entry for every field index
		// fillTable reaches.
		titles = new ArrayList();
		for (int i = 0; i < nameArray.length; i++) {
			titles.add(nameArray[i]);
		}
	}

	public final void setCompact() {
		this.compact = true;
	}

	public final void reset() {
		keys.clear();
		keys.add(" ");
	}

	public final ArrayList getKeys() {
		return keys;
	}

	public final View getRootView() {
		return rootView;
	}

	public final ResponseData getDataSet() {
		return dataSet;
	}

	public final ArrayList getCheckBoxes() {
		return checkBoxes;
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	/**
	 * The loop starts at child 1, so child 1 is highlighted, children from 2 on get the normal
	 * colour and child 0 is left unchanged.
	 */
	public final void highlightFirstRow() {
		if (rowsLayout.getChildCount() > 1) {
			for (int i = 1; i < rowsLayout.getChildCount(); i++) {
				View childView = rowsLayout.getChildAt(i);
				View actionChild = actionLayout.getChildAt(i);
				if (i - 1 == 0) {
					childView.setBackgroundColor(highlightColor);
					if (actionChild != null) {
						actionChild.setBackgroundColor(highlightColor);
					}
				} else {
					childView.setBackgroundColor(textColor);
					if (actionChild != null) {
						actionChild.setBackgroundColor(textColor);
					}
				}
			}
		}
	}

	/**
	 * Receives clicks from every row built in fillTable and passes the row view, tagged with its
	 * page index, to the item listener if one is set.
	 */
	@Override
	public final void onClick(View view) {
		if (itemClickListener != null) {
			itemClickListener.onClick(view);
		}
	}
}
