/*
 * Shows a paged ranking table of quotes and lets the user change the sort column, the direction
 * and a market/class/sort filter. Every change updates marketCode, classCode, typeCode,
 * sortDirection or pageIndex and triggers a new load. getRequestData builds the query from those
 * fields. handleResponse rolls the filter back on error, or else passes the rows to
 * onResponseData, which refills the shared items list and the paging header and footer. Selecting
 * a row tells the parent StockChartInfoView which stock to show.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.ConfirmListener;
import com.lorvoza.androidpad.component.WheelDialog;
import com.lorvoza.androidpad.component.info.QuoteTableAdapter;
import com.lorvoza.androidpad.component.info.RefreshListener;
import com.lorvoza.androidpad.component.info.SortableRefreshView;
import com.lorvoza.androidpad.component.popup.TouchDismissPopupWindow;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.parser.QuoteRows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RankingView extends CommunicationView implements
		AdapterView.OnItemClickListener, RefreshListener,
		ConfirmListener {
	private List items;
	private QuoteTableAdapter rankAdapter;
	private SortableRefreshView listView;
	private ImageView filterButton;
	private Map marketMap;
	private Map typeMap;
	private Map sortMap;
	/**
	 * Rows per page and the offset step, so page n starts at row n*20.
	 */
	private int pageSize = 20;
	private PopupWindow filterPopup = null;
	/**
	 * Column index of the active sort, kept in step with typeCode by changeSort and onConfirm. The
	 * value 2 matches the initial typeCode "21".
	 */
	int typeIndex = 2;
	/**
	 * Sent as the direct parameter, and onConfirm resets it to 1.
	 */
	int sortDirection = 1;
	private String marketCode = "1|2";
	private String classCode = "3";
	String typeCode = "21";
	/**
	 * Counts completed responses. While it is 0, the next response auto-selects its first row.
	 */
	private int loadCount = 0;
	int pageIndex = 0;
	private FrameLayout container3;
	/**
	 * Paging direction of the pending load: 1 for the next page, -1 for the previous page and 0
	 * for a fresh load. onResponseData uses it to end the matching refresh animation.
	 */
	int pendingScroll = 0;
	private int selectedPosition;
	/**
	 * Filter values of the last successful response, which handleResponse restores when a request
	 * fails.
	 */
	private String savedType = typeCode;
	private String savedClass = classCode;
	private String savedMarket = marketCode;

	/**
	 * Places the sortable list and a translucent filter button (alpha 150) in one FrameLayout. The
	 * list starts sorted by column typeIndex, with header and footer enabled until the first
	 * response sets them.
	 */
	public RankingView(Context context) {
		super(context, null);
		container3 = new FrameLayout(context);
		// Integer division, so screenWidth values 0-2 give 0 and 3-5 give 1.
		listView = new SortableRefreshView(context,
				SessionState.screenWidth / 3, SessionState.screenHeight);
		items = new ArrayList();
		rankAdapter = new QuoteTableAdapter(context, items, listView,
				SessionState.screenWidth / 3, SessionState.screenHeight);
		listView.setSortAdapter(rankAdapter);
		listView
				.setOnItemClickListener(this);
		listView.setRefreshListener(this);
		listView.setHeaderEnabled(true);
		listView.setFooterEnabled(true);
		listView.initColumns(ColumnConfig.rankLabels,
				new SortChangeListener(this), typeIndex);
		listView.updateSortIndicator(typeIndex);
		listView.setFirstColumnSortable();
		filterButton = new ImageView(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		filterButton.setBackgroundResource(R.drawable.system_selector);
		filterButton.getBackground().setAlpha(150);
		filterButton.setOnClickListener(new FilterClickListener(this));
		container3.addView((View) listView);
		container3.addView((View) filterButton, lp);
		setContentView((View) container3);
	}

	/**
	 * Reads fcode, classid and exchid from the first cell map of the row, highlights that row, and
	 * passes the code with two flags to the parent view. classid "2" sets the first flag and
	 * exchid "3" sets the second. An empty or "-" code is replaced by "000001.2". A negative index
	 * does nothing.
	 */
	private void selectItem(int index) {
		if (index >= 0) {
			String stockCode = ((Map) ((List) items.get(index)).get(0)).get(
					"fcode").toString();
			boolean isFund = ((Map)((List) items.get(index)).get(0)).get("classid").toString()
					.equals("2");
			boolean isInterbank = ((Map)((List) items.get(index)).get(0)).get("exchid").toString()
					.equals("3");
			if (rankAdapter != null) {
				rankAdapter.setSelectedPosition(index);
				rankAdapter.notifyDataSetInvalidated();
			}
			if ((stockCode == null) || (stockCode.equals(""))
					|| (stockCode.equals("-"))) {
				stockCode = "000001.2";
			}
			if (parentView != null) {
				((StockChartInfoView)parentView).setStockWithFlags(stockCode, isFund,
						isInterbank);
			}
		}
	}

	/**
	 * Maps a column index to the request type code. This table and the chain in onConfirm are
	 * inverses and must be edited together. An index outside 0-12 keeps the previous typeCode.
	 */
	final void changeSort(int newTypeIndex, int newSortDirection) {
		typeIndex = newTypeIndex;
		sortDirection = newSortDirection;
		// 列序号对应请求中的排序类型
		switch (newTypeIndex) {
		case 0:
			typeCode = "4";
			break;
		case 1:
			typeCode = "16";
			break;
		case 2:
			typeCode = "21";
			break;
		case 3:
			typeCode = "20";
			break;
		case 4:
			typeCode = "17";
			break;
		case 5:
			typeCode = "18";
			break;
		case 6:
			typeCode = "13";
			break;
		case 7:
			typeCode = "14";
			break;
		case 8:
			typeCode = "15";
			break;
		case 9:
			typeCode = "29";
			break;
		case 10:
			typeCode = "30";
			break;
		case 11:
			typeCode = "27";
			break;
		case 12:
			typeCode = "3";
			break;
		default:
			break;
		}
		// A new sort restarts at the first page with no paging animation pending.
		pageIndex = 0;
		pendingScroll = 0;
		startLoading();
	}

	/**
	 * Parses the saved rank parameters row by row and keeps the rows whose first field is market,
	 * type or sort as maps. Each map's t list supplies the wheel labels and its v list supplies
	 * the request values used in onConfirm. On a parse exception the method returns early and
	 * filterPopup is not assigned.
	 */
	private void loadFilterOptions() {
		try {
			byte[] bArray = SessionState.getPreferences().getRankParams();
			ResponseData respData = new ResponseData(bArray);
			while (!respData.isAfterLast()) {
				String fc = respData.getString(0);
				if ("market".equals(fc)) {
					marketMap = StringUtils.toMap(respData);
				}
				if ("type".equals(fc)) {
					typeMap = StringUtils.toMap(respData);
				}
				if ("sort".equals(fc)) {
					sortMap = StringUtils.toMap(respData);
				}
				respData.next();
			}
		} catch (Exception e) {
			Log.i("exception", StringUtils.getStackTrace(e));
			return;
		}
		List data = new ArrayList();
		data.add((List) marketMap.get("t"));
		data.add((List) typeMap.get("t"));
		data.add((List) sortMap.get("t"));
		// The wheels appear in market, type, sort order, matching params indexes 0, 1 and 2 in
		// onConfirm.
		final WheelDialog wheelDialog = new WheelDialog(context);
		wheelDialog.setHeader(context
				.getString(R.string.rank_param_header));
		wheelDialog.setData(data);
		wheelDialog.setConfirmListener(this);
		wheelDialog.buildWheels(20, 
				22.0F / SessionState.fontScale);
		// measure(0, 0) passes UNSPECIFIED specs, so the measured width fits the wheels. The popup
		// height is fixed at 400.
		wheelDialog.getRootView().measure(0, 0);
		filterPopup = new TouchDismissPopupWindow(context, wheelDialog
				.getRootView(), wheelDialog.getRootView().getMeasuredWidth(), 400);
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		filterPopup.setAnimationStyle(R.style.popupwinanim1);
		filterPopup.setFocusable(true);
		filterPopup.update();
	}

	@Override
	public final Object getRequestData() {
		// Example: with the default filter on page 2, the query ends with
		// market=1|2&class=3&type=21&direct=1&offset=40&count=20, since the offset is 2*20.
		CharSequence strRtn = "tc_mfuncno=31000&tc_sfuncno=3&field=3|4|11|13|14|15|16|17|18|21|50|70|1|20|31|22|29|30|27|1|2&market="
				+ marketCode;
		strRtn = strRtn + "&class=" + classCode;
		strRtn = strRtn + "&type=" + typeCode;
		strRtn = strRtn + "&direct=" + sortDirection;
		strRtn = strRtn + "&offset=" + pageIndex * pageSize;
		strRtn = strRtn + "&count=" + pageSize;
		Log.i("DebugInfo", "market Ranking strRtn >>>  " + strRtn);
		return strRtn;
	}

	@Override
	protected final void onResponseData(ResponseData response,
			boolean sessionExpired) {
		// The list is replaced, not appended, so each response shows exactly one page.
		items.clear();
		QuoteRows.buildListRows(response, items);
		savedType = typeCode;
		savedClass = classCode;
		savedMarket = marketCode;
		rankAdapter.notifyDataSetChanged();
		int count = items.size();
		// The header and footer texts give the 1-based row ranges of the previous and next page.
		// Example: on pageIndex 1, startIndex is 0 and nextIndex is 40, giving rows 1 ~ 20 and 41
		// ~ 60.
		int startIndex = (pageIndex - 1) * pageSize;
		int nextIndex = (pageIndex + 1) * pageSize;
		CharSequence strFirst = new StringBuilder().append("查看")
				.append(startIndex + 1).append(" ~ ")
				.append(startIndex + pageSize).append("条").toString();
		CharSequence strLast = new StringBuilder().append("查看")
				.append(nextIndex + 1).append(" ~ ")
				.append(nextIndex + pageSize).append("条").toString();
		listView.setLastUpdateTexts((String) strFirst, (String) strLast);
		int j = pageSize;
		// The previous-page pull is enabled only after page 0. The next-page pull is enabled only
		// when a full page arrived, so a short page is treated as the last.
		listView.setHeaderEnabled(pageIndex > 0);
		listView.setFooterEnabled(j <= count);
		if (pendingScroll == 1) {
			listView.completeFooterRefresh();
		} else if (pendingScroll == -1) {
			listView.completeHeaderRefresh();
		}
		// Re-applies the highlight to selectedPosition, the clicked row within the page, which a
		// new filter resets to 0.
		rankAdapter.setSelectedPosition(selectedPosition);
		if (loadCount == 0) {
			rankAdapter.notifyDataSetChanged();
			if (!items.isEmpty()) {
				selectItem(0);
			}
		} else {
			rankAdapter.notifyDataSetChanged();
		}
		loadCount += 1;
	}

	@Override
	protected final void handleResponse(byte[] response,
			boolean sessionExpired) {
		// An expired session shows the error dialog, and the same bytes are still parsed below.
		if (sessionExpired) {
			SessionState.dialogMessage = ResponseParser.toText(response);
			showErrorDialog(99);
		}
		ResponseData responseData = new ResponseData(response);
		// On a server error the three filter fields go back to the last values that loaded, so
		// they match the rows still on screen. pageIndex and sortDirection are not restored.
		if (responseData.hasError()) {
			errorMessage = responseData.getErrorMessage();
			SessionState.dialogMessage = errorMessage;
			classCode = savedClass;
			typeCode = savedType;
			marketCode = savedMarket;
			showErrorDialog(99);
		} else {
			onResponseData(responseData, sessionExpired);
		}
	}

	@Override
	public final void onConfirm(List params) {
		marketCode = (String) ((List) marketMap.get("v")).get((Integer) params
				.get(0));
		classCode = (String) ((List) typeMap.get("v"))
				.get((Integer) params.get(1));
		typeCode = (String) ((List) sortMap.get("v")).get((Integer) params
				.get(2));
		((MainFrame) context).setMenuText(new StringBuilder().append(
				(String) ((List) marketMap.get("t")).get((Integer) params
						.get(0))).append("-").append(
				(String) ((List) typeMap.get("t")).get((Integer) params
						.get(1))).append("-").append(
				(String) ((List) sortMap.get("t")).get((Integer) params
						.get(2))).toString());
		pageIndex = 0;
		sortDirection = 1;
		// Resetting loadCount makes the next onResponseData auto-select row 0.
		startLoading();
		loadCount = 0;
		selectedPosition = 0;
		// Maps the chosen sort code back to its column so the header indicator matches. A code
		// with no column clears all indicators and sets typeIndex to -1.
		if (typeCode.equals("4")) {
			typeIndex = 0;
			listView.updateSortIndicator(typeIndex);
		} else if (typeCode.equals("16")) {
			typeIndex = 1;
			listView.updateSortIndicator(typeIndex);
		} else if (typeCode.equals("21")) {
			typeIndex = 2;
			listView.updateSortIndicator(typeIndex);
		} else if (typeCode.equals("20")) {
			typeIndex = 3;
			listView.updateSortIndicator(typeIndex);
		} else if (typeCode.equals("17")) {
			typeIndex = 4;
			listView.updateSortIndicator(typeIndex);
		} else if (typeCode.equals("18")) {
			typeIndex = 5;
			listView.updateSortIndicator(typeIndex);
		} else if (typeCode.equals("13")) {
			typeIndex = 6;
			listView.updateSortIndicator(typeIndex);
		} else if (typeCode.equals("14")) {
			typeIndex = 7;
			listView.updateSortIndicator(typeIndex);
		} else if (typeCode.equals("15")) {
			typeIndex = 8;
			listView.updateSortIndicator(typeIndex);
		} else if (typeCode.equals("29")) {
			typeIndex = 9;
			listView.updateSortIndicator(typeIndex);
		} else if (typeCode.equals("30")) {
			typeIndex = 10;
			listView.updateSortIndicator(typeIndex);
		} else if (typeCode.equals("27")) {
			typeIndex = 11;
			listView.updateSortIndicator(typeIndex);
		} else if (typeCode.equals("3")) {
			typeIndex = 12;
			listView.updateSortIndicator(typeIndex);
		} else {
			typeIndex = -1;
			listView.resetSortIndicators();
		}
		filterPopup.dismiss();
	}

	@Override
	public final void onRefresh(int direction) {
		// Direction -1 pages back only when a previous page exists. A positive direction pages
		// forward only when the current page was full. Otherwise pageIndex is unchanged and the
		// same page reloads. Example: on page 0 a pull down leaves pendingScroll at 0 and reloads
		// page 0.
		pendingScroll = 0;
		if (direction == -1) {
			if (pageIndex > 0) {
				pendingScroll = -1;
			}
		} else if ((direction > 0)
				&& (pageSize <= items.size())) {
			pendingScroll = 1;
		}
		pageIndex += pendingScroll;
		restartRequest();
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// The list shows a header row, so adapter position 1 is data row 0.
		selectedPosition = paramInt - 1;
		rankAdapter.setSelectedPosition(selectedPosition);
		rankAdapter.notifyDataSetChanged();
		selectItem(selectedPosition);
	}

	/**
	 * A null popup is built first, and if building fails the tap does nothing. A popup that is not
	 * showing is discarded and rebuilt before display, so each opening reflects the current saved
	 * parameters. A showing popup is dismissed instead.
	 */
	protected final void toggleFilterPopup() {
		if (filterPopup == null) {
			loadFilterOptions();
		}
		if (filterPopup == null) {
			return;
		}
		if (!filterPopup.isShowing()) {
			filterPopup = null;
			loadFilterOptions();
			if (filterPopup != null) {
				filterPopup.showAsDropDown(filterButton, 0, 0);
			}
		} else {
			filterPopup.dismiss();
		}
	}
}
