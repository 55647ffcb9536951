/*
 * Shows a market stock list in pages of 20 rows, loaded through the CommunicationView request
 * cycle and filtered by a sector popup. The constructor or query() sets requestQuery and
 * requestMode and calls startLoading. onResponseData fills rows and the parallel codes list, then
 * refreshPage copies the current page, sorted or in arrival order, into visibleRows and
 * visibleCodes for the adapter. Paging comes from the list's pull header and footer through
 * onRefresh, and sorting from SortChangeListener2, which writes sortField, sortOrder and pageIndex
 * directly. Selecting a row outside mode 4 passes its code and flags to the parent
 * StockChartInfoView.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.info.QuoteTableAdapter;
import com.lorvoza.androidpad.component.info.RefreshListener;
import com.lorvoza.androidpad.component.info.SortableRefreshView;
import com.lorvoza.androidpad.component.info.TabSelectListener;
import com.lorvoza.androidpad.component.popup.TouchDismissPopupWindow;
import com.lorvoza.androidpad.data.NumericSort;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.parser.QuoteRows;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MarketListPanel extends CommunicationView implements
		AdapterView.OnItemClickListener, RefreshListener,
		SectorQueryListener {

	/** 分页控件 **/
	SortableRefreshView pagedListView;
	/** 数据列表 **/
	List<List<Map<String, Object>>> rows;
	/** 表格界面 **/
	QuoteTableAdapter rowAdapter;
	private FrameLayout container4;
	/**
	 * Column that orders a page: 0 keeps arrival order, any other value sorts the page through
	 * NumericSort. It starts at 2 to match the indicator set in the constructor.
	 */
	int sortField;
	int sortOrder;
	/**
	 * Zero-based page of 20 rows; onRefresh wraps it, and query and a sort change reset it to 0.
	 */
	int pageIndex;
	/**
	 * Responses received since the last query; 0 means the next response selects the first row.
	 */
	private int loadCount;
	/**
	 * Row last clicked, reapplied to the adapter after each later response.
	 */
	private int selectedIndex;
	private List<List<Map<String, Object>>> visibleRows;
	/**
	 * Stock codes kept parallel to rows, index for index.
	 */
	private List<String> codes;
	private ArrayList<String> visibleCodes;
	private TabSelectListener sortListener;
	private PopupWindow popupWindow;
	private ImageView filterButton;
	private MarketSectorPage filterPanel;
	/**
	 * 1 or 2 when query gets mode 5, otherwise the mode passed to query; 4 builds the
	 * server-labelled table in onResponseData and keeps clicks from reaching the chart.
	 */
	private int requestMode;

	public MarketListPanel(Context paramContext, PageIntent paramPageIntent) {
		super(paramContext, paramPageIntent);

		container4 = new FrameLayout(paramContext);
		pagedListView = new SortableRefreshView(paramContext, SessionState.screenWidth / 3, SessionState.screenHeight);
		rows = new ArrayList<List<Map<String, Object>>>();
		visibleRows = new ArrayList<List<Map<String, Object>>>();
		visibleCodes = new ArrayList<String>();
		codes = new ArrayList<String>();
		rowAdapter = new QuoteTableAdapter(paramContext, visibleRows,
				pagedListView, SessionState.screenWidth / 3, SessionState.screenHeight);
		sortListener = new SortChangeListener2(this);
		pagedListView.setSortAdapter(rowAdapter);
		pagedListView.setOnItemClickListener(this);
		pagedListView.setRefreshListener(this);
		pagedListView.setHeaderEnabled(true);
		pagedListView.setFooterEnabled(true);
		// Indicator, columns and sortField all start on column 2 with sortOrder 1, so the first
		// page arrives sorted.
		pagedListView.updateSortIndicator(2);
		pagedListView.initColumns(ColumnConfig.rankLabels, sortListener, 2);
		sortField = 2;
		sortOrder = 1;

		FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		filterButton = new ImageView(paramContext);
		filterButton.setBackgroundResource(R.drawable.system_selector);
		filterButton.getBackground().setAlpha(150);
		filterButton.setOnClickListener(new FilterClickListener2(this));
		container4.addView(pagedListView);
		container4.addView(filterButton, localLayoutParams2);
		setContentView(container4);

		List<Map<String, Object>> listOfMap;
		// Kind 0 leaves requestQuery unchanged; otherwise the query is the first child's intent
		// label minus its first character, e.g. "?a=1" gives "a=1".
		if (callback.kind == 0) {
			listOfMap = new ArrayList<Map<String, Object>>();
		} else {
			listOfMap = StringUtils.toMapList(SessionState.networkConfig
					.findNode(callback.kind));
		}
		if (!listOfMap.isEmpty()) {
			PageIntent localObject = (PageIntent) ((Map) listOfMap
					.get(0)).get("intent");
			this.requestQuery = localObject.label
					.substring(1, localObject.label.length());
		}
		// Mode 1 with loadCount 0 makes the first response select row 0; the field list is set
		// before loading so the request carries it.
		this.requestMode = 1;
		this.loadCount = 0;
		applyFieldList();
		startLoading();
		((MainFrame) context).setMenuText(context.getResources().getString(R.string.market_sector)
				+ "-"
				+ context.getResources().getString(R.string.default_sector));
	}

	/**
	 * Reads code, classid and exchid from the first cell of visible row paramInt, marks the row
	 * selected and shows that stock in the parent chart; classid "2" sets the option flag and
	 * exchid "3" the ETF flag. Only an empty list is guarded, so paramInt must index visibleRows.
	 */
	private void selectRow(int paramInt) {
		if (visibleRows.size() > 0) {
			String stockcode = ((Map) ((List) this.visibleRows
					.get(paramInt)).get(0)).get("code")
					.toString();
			boolean isOption = ((Map) ((List) this.visibleRows
					.get(paramInt)).get(0)).get("classid")
					.toString().equals("2");
			boolean isETF = ((Map) ((List) this.visibleRows
					.get(paramInt)).get(0)).get("exchid")
					.toString().equals("3");
			if (this.rowAdapter != null) {
				rowAdapter.setSelectedPosition(paramInt);
				rowAdapter.notifyDataSetInvalidated();
			}

			// An empty or "-" code falls back to a fixed default code.
			if ((stockcode == null) || stockcode.equals("")
					|| stockcode.equals("-")) {
				stockcode = "000001.2";
			}

			// The parent view must be a StockChartInfoView for this cast to hold.
			if (parentView != null) {
				((StockChartInfoView) parentView).setStockWithFlags(
						stockcode, isOption, isETF);
			}
		}
		return;
	}

	/**
	 * Rebuilds visibleRows and visibleCodes for pageIndex, then sets the pull texts and which ends
	 * can page. visibleRows is cleared and refilled in place and never reassigned, since the
	 * adapter was built with it.
	 */
	final void refreshPage() {
		int list_size = this.rows.size();
		if (list_size > 0) {
			if (this.sortField == 0) {
				this.visibleRows.clear();
				this.visibleCodes.clear();
				// Unsorted: a plain copy of up to 20 rows from pageIndex*20, stopping at the list
				// end.
				for (int code = pageIndex * 20; (code < 20 * (pageIndex + 1)) && (code < list_size); code++) {
					this.visibleRows.add(this.rows.get(code));
					this.visibleCodes.add(this.codes.get(code));
				}
			} else {
				int start = pageIndex * 20;
				// The count is capped by the rows left, e.g. 45 rows on page 2 give start 40 and
				// count 5.
				int count = 20 > list_size - start ? list_size - start : 20;
				NumericSort.sortByText(this.rows, this.codes, this.visibleRows, this.visibleCodes, start, count, list_size, this.sortField, this.sortOrder);
			}
		} else {
			// No rows: the previous list's rows go too.
			this.visibleRows.clear();
			this.visibleCodes.clear();
		}
		// The page count rounds up: 45 rows give 3 pages.
		int pageCount = list_size / 20;
		if (list_size % 20 > 0) {
			pageCount++;
		}

		// The first text names the page before pageIndex and the second the page after, both
		// wrapping; with 45 rows on page 0 they read 41 ~ 45 and 21 ~ 40, of 45.
		int prevPage = pageCount > 0 ? (pageIndex + pageCount - 1) % pageCount : 0;
		int prevEnd = (prevPage + 1) * 20;
		String panelText = "查看" + (prevPage * 20 + 1) + " ~ " + (prevEnd > list_size ? list_size : prevEnd)
				+ "条（共" + list_size + "条）";
		int nextPage = pageCount > 0 ? (pageIndex + 1) % pageCount : 0;
		int nextEnd = (nextPage + 1) * 20;
		String panelText2 = "查看" + (nextPage * 20 + 1) + " ~ " + (nextEnd > list_size ? list_size : nextEnd)
				+ "条（共" + list_size + "条）";
		this.pagedListView.setLastUpdateTexts(panelText, panelText2);
		// The header pages back only after page 0; the footer is off once the page start reaches
		// the row count, as with an empty list.
		this.pagedListView.setHeaderEnabled(this.pageIndex > 0);
		this.pagedListView.setFooterEnabled(((this.pageIndex * 20) >= list_size) ? false : true);
	}

	/**
	 * Sets the fixed field list in requestQuery; the mode 2 sector query in query() carries the
	 * same list.
	 */
	private void applyFieldList() {
		requestQuery = ResponseParser.setParam(requestQuery,
				"field",
				"3|4|11|13|14|15|16|17|18|21|50|70|1|7|6|27|30|26|22|20|1|2");
	}

	@Override
	protected final void onResponseData(ResponseData response, boolean end) {
		int dataColCount = response.getColumnCount();
		String head_labels[];
		// Mode 4 builds the table here from the response itself, with its column names as headers;
		// other modes leave parsing to QuoteRows.fillRowLists and use the fixed detail labels.
		if (this.requestMode == 4) {
			head_labels = new String[dataColCount];
			for (int i = 0; i < response.getColumnCount(); i++) {
				head_labels[i] = response.getColumnName(i);
			}
			this.rows.clear();
			// The codes stay aligned with the rows, as fillRowLists keeps them; the page sort reads both.
			this.codes.clear();
			int rowcount = response.getRowCount();

			for (int i = 0; i < rowcount; i++) {
				response.moveTo(i);
				List<Map<String, Object>> row = new ArrayList<Map<String, Object>>();
				// The row code joins code and exchid, e.g. 600000 and 1 give "600000.1"; it goes
				// into both codes and the first cell.
				String stockcode = response.getString("code") + "."
						+ response.getString("exchid");
				this.codes.add(stockcode);
				Map<String, Object> column = new HashMap<String, Object>();
				// Only the first cell carries the keys that selectRow reads; the other cells hold
				// just text and color.
				column.put("text", response.getString(0).trim());
				column.put("code", stockcode);
				column.put("classid", response.getString("classid"));
				column.put("exchid", response.getString("exchid"));
				column.put("color", new Integer(-1));
				row.add(column);
				column = new HashMap<String, Object>();
				column.put("text", response.getString(1));
				column.put("color", new Integer(-1));
				row.add(column);
				column = new HashMap<String, Object>();
				column.put("text", response.getString(2));
				// Columns 2 and 3 are colored by SessionState.changeColor from their own text; the
				// plain columns use -1.
				column.put("color", new Integer(SessionState.changeColor(response
						.getString(2))));
				row.add(column);
				column = new HashMap<String, Object>();
				column.put("text", response.getString(3));
				column.put(
						"color",
						new Integer(SessionState.changeColor(response
								.getString(3))));
				row.add(column);
				column = new HashMap<String, Object>();
				column.put("text", response.getString(4));
				column.put("color", new Integer(-1));
				row.add(column);
				column = new HashMap<String, Object>();
				column.put("text", response.getString(5));
				column.put("color", new Integer(-1));
				row.add(column);
				column = new HashMap<String, Object>();
				column.put("text", response.getString(6));
				column.put("color", new Integer(-1));
				row.add(column);
				column = new HashMap<String, Object>();
				// Columns 7 to 9 show "--" in color -1 when empty, so changeColor never gets an
				// empty string.
				if (response.getString(7).equals(""))
				{
					column.put("text", "--");
					column.put("color", new Integer(-1));
				}
				else
				{
					column.put("text", response.getString(7));
					column.put("color", new Integer(SessionState.changeColor(response
							.getString(7))));
				}
				row.add(column);
				column = new HashMap<String, Object>();
				if (response.getString(8).equals(""))
				{
					column.put("text", "--");
					column.put("color", new Integer(-1));
				}
				else
				{
					column.put("text", response.getString(8));
					column.put("color", new Integer(SessionState.changeColor(response
							.getString(8))));
				}
				row.add(column);
				column = new HashMap<String, Object>();
				if (response.getString(9).equals(""))
				{
					column.put("text", "--");
					column.put("color", new Integer(-1));
				}
				else
				{
					column.put("text", response.getString(9));
					column.put("color", new Integer(SessionState.changeColor(response
							.getString(9))));
				}
				row.add(column);
				column = new HashMap<String, Object>();
				column.put("text", response.getString(10));
				column.put("color", new Integer(-1));
				row.add(column);
				this.rows.add(row);
			}
			this.pagedListView.initColumns(head_labels, sortListener,
					sortField);
		} else {
			QuoteRows.fillRowLists(response, this.rows, this.codes);
			this.pagedListView.initColumns(ColumnConfig.detailLabels,
					sortListener, sortField);
		}
		// The indicator and page are rebuilt only after the new rows are in place.
		this.pagedListView.updateSortIndicator(sortField);
		refreshPage();
		this.rowAdapter.notifyDataSetChanged();
		// The first response after a query, outside mode 4, selects row 0 and loads it in the
		// chart; later responses and mode 4 only restore the highlight of the last clicked row.
		if (loadCount == 0 && requestMode != 4) {
			this.selectRow(0);
			this.rowAdapter.setSelectedPosition(0);
		} else {
			this.rowAdapter.setSelectedPosition(this.selectedIndex);
		}
		loadCount++;
	}

	/**
	 * Receives the filter page's choice. Mode 5 with a query string uses it plus the field list as
	 * mode 1; mode 5 without one builds a sector query from sector and sectorcode as mode 2; other
	 * modes send paramString1 unchanged under that mode. pageIndex and loadCount reset so the new
	 * list opens on page 0 with row 0 selected; sortField is kept and sortOrder replaced.
	 */
	@Override
	public final void query(String paramString1, String paramString2,
			String paramString3, int paramInt1,
			int paramInt2) {
		pageIndex = 0;
		loadCount = 0;
		sortOrder = paramInt1;
		if (paramInt2 == 5) {
			if (!paramString1.equals("")) {
				this.requestQuery = paramString1;
				this.applyFieldList();
				this.requestMode = 1;
				this.startLoading();
			} else {
				this.requestQuery = "&tc_mfuncno=31000&tc_sfuncno=16&field=3|4|11|13|14|15|16|17|18|21|50|70|1|7|6|27|30|26|22|20|1|2"
						+ "&sector=" + paramString2 + "&sectorcode="
						+ paramString3;
				this.requestMode = 2;
				this.startLoading();

			}
		} else {
			this.requestQuery = paramString1;
			this.requestMode = paramInt2;
			this.startLoading();
		}
		// popupWindow is only assigned in showFilterPopup, so this relies on the filter popup
		// having been opened.
		this.popupWindow.dismiss();
	}

	@Override
	public final void onRefresh(int index) {
		// Index below 0 goes to the previous page and above 0 to the next, both wrapping: with 3
		// pages, going back from page 0 lands on page 2. Index 0 changes nothing and does not
		// reset the pull state; an empty list only resets it.
		int pageCount = rows.size() / 20;
		if (this.rows.size() % 20 > 0) {
			pageCount = pageCount + 1;
		}
		if (pageCount == 0) {
			pagedListView.resetState();
			return;
		}
		if (index < 0) {
			pageIndex = (pageIndex - 1 + pageCount) % pageCount;
			refreshPage();
			rowAdapter.notifyDataSetChanged();
			pagedListView.resetState();
		} else if (index > 0) {
			pageIndex = (pageIndex + 1) % pageCount;
			refreshPage();
			rowAdapter.notifyDataSetChanged();
			pagedListView.resetState();
		}
		return;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// Position minus one is taken as the visible row, e.g. position 3 selects row 2; it is
		// kept for later responses.
		selectedIndex = paramInt - 1;
		rowAdapter.setSelectedPosition(selectedIndex);
		rowAdapter.notifyDataSetChanged();

		// Mode 4 rows are only highlighted; other modes also open the stock in the chart.
		if (this.requestMode == 4) {
			paramInt = selectedIndex;
			if (this.rowAdapter != null) {
				this.rowAdapter.setSelectedPosition(paramInt);
				this.rowAdapter.notifyDataSetInvalidated();

			}
		} else {
			selectRow(selectedIndex);
		}
	}

	/**
	 * Builds a new MarketSectorPage on each call, with this panel as its callback so its choice
	 * arrives in query(), and drops it below the filter button. The width is the page's measured
	 * natural width and the height is 400.
	 */
	protected final void showFilterPopup() {
		popupWindow = null;
		filterPanel = null;
		if (filterPanel == null) {
			filterPanel = new MarketSectorPage(context, this.callback);
		}
		filterPanel.setCallback(this);
		filterPanel.setUpWheels();
		filterPanel.getRootView().measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		popupWindow = new TouchDismissPopupWindow(context,
				filterPanel.getRootView(), filterPanel.getRootView()
						.getMeasuredWidth(), 400);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupwinanim1);
		popupWindow.setFocusable(true);
		popupWindow.update();
		if (!popupWindow.isShowing()) {
			this.popupWindow.showAsDropDown(this.filterButton, 0, 0);
		} else {
			this.popupWindow.dismiss();
		}
	}
	

}
