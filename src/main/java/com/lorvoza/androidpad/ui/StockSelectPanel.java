/*
 * Shows the user's watch list, or a ranked class list, as a quote table and passes the selected
 * stock to the parent chart view. Requests are built as query strings and queued through
 * SessionState.newDataAccess() with a numeric id. onNetworkResponse parses the reply and reports
 * errors, and passes good replies through responseHandler. handleMessageResult then branches on
 * the request type. The mode decides the request: mode 1 pages the watch list 20 rows at a time in
 * defaultFrame, while modes 2 to 4 swap in alternateFrame and show every row of a ranked list. The
 * small listener classes in this package read and write its package-private fields, so mode,
 * paging and sort state are shared with them.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.ActivityResultListener;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.ConfirmListener;
import com.lorvoza.androidpad.component.DrawableButton;
import com.lorvoza.androidpad.component.WheelDialog;
import com.lorvoza.androidpad.component.info.QuoteTableAdapter;
import com.lorvoza.androidpad.component.info.RefreshListener;
import com.lorvoza.androidpad.component.info.SortableRefreshView;
import com.lorvoza.androidpad.component.popup.TouchDismissPopupWindow;
import com.lorvoza.androidpad.data.NumericSort;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.parser.QuoteRows;
import com.client.net.http.PageCache;
import com.base.task.timer.DelayTimer;
import com.base.task.timer.DelayTimerListener;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.dialog.PageParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The panel is its own click, item-click, timer, activity-result, refresh and confirm listener.
 * Callbacks from the list view, the wheel dialog and the editor activity therefore all land here.
 */
public final class StockSelectPanel extends CommunicationView implements
		View.OnLongClickListener, AdapterView.OnItemClickListener,
		DelayTimerListener, ActivityResultListener, RefreshListener,
		ConfirmListener {
	/**
	 * Mode 1 is the paged watch list in defaultFrame, and modes 2 to 4 are class lists in
	 * alternateFrame. requestByMode builds its query from this value.
	 */
	int mode = 1;
	/**
	 * A value of 0 keeps watch-list order in refreshPage. Any other value sorts through
	 * NumericSort and is sent as the direct parameter of class requests.
	 */
	int sortDirection;
	private boolean autoSelect;
	/**
	 * listLoadFailed makes loadStocks go straight to requestByMode. dataLoadFailed does the same
	 * only when WatchList.isAlertOn() is true.
	 */
	private boolean dataLoadFailed;
	private boolean listLoadFailed;
	/**
	 * True in modes 2 to 4, where applyPageResult copies every row instead of one 20-row page.
	 */
	private boolean showingFullList;
	/**
	 * Counts the results applied since the last reset. A value of 0 makes applyPageResult select
	 * row 0.
	 */
	int loadCount;
	/**
	 * Zero-based index of the 20-row page shown in mode 1.
	 */
	int pageIndex;
	private int selectedIndex;
	private int spare;
	int sortField;
	private Button sortButton;
	private FrameLayout alternateFrame;
	Context context2;
	FrameLayout defaultFrame;
	LinearLayout stockListFrame;
	LinearLayout.LayoutParams weightParams;
	SortableRefreshView stockListView;
	/**
	 * Holds every row from the last page result. pageRows is the part the adapter shows, and
	 * summaryRows holds the per-code info counts from request id 4.
	 */
	List allStocks;
	private List pageRows;
	private List summaryRows;
	private String classCode;
	private String classId;
	private String exchangeId;
	private String selectedCode;
	private String typeCode;
	private Map typeMap;
	private Map sortMap;
	QuoteTableAdapter listAdapter;
	PopupWindow settingsPopup;
	private PopupWindow sortPopup;
	/**
	 * Watch-list codes for the rows in pageRows, kept in step with them by refreshPage.
	 */
	private ArrayList pageCodes;

	/**
	 * Reads the mode 4 class and type codes from preference slots 40 and 41. When a slot is empty
	 * the default is 3 or 21, the same pair mode 2 uses. It then wires the buttons and starts the
	 * first load.
	 */
	public StockSelectPanel(Context context) {
		super(context, R.layout.selected_stock, null);
		if (SessionState.getPreferences().getSetting(40) == null) {
			classCode = "3";
		} else {
			classCode = SessionState.getPreferences().getSetting(40);
		}
		if (SessionState.getPreferences().getSetting(41) == null) {
			typeCode = "21";
		} else {
			typeCode = SessionState.getPreferences().getSetting(41);
		}
		context2 = context;
		sortDirection = 0;
		loadCount = 0;
		pageIndex = 0;
		spare = 0;
		sortField = 0;
		autoSelect = true;
		showingFullList = false;
		listLoadFailed = false;
		dataLoadFailed = false;
		allStocks = new ArrayList();
		pageRows = new ArrayList();
		summaryRows = new ArrayList();
		pageCodes = new ArrayList();
		// Both the view and the adapter get the same column set (screenWidth / 3) and screenHeight, so
		// headers and cells stay in step.
		stockListView = new SortableRefreshView(context, SessionState.screenWidth / 3, SessionState.screenHeight);
		listAdapter = new QuoteTableAdapter(context, pageRows, stockListView, SessionState.screenWidth / 3, SessionState.screenHeight);
		stockListView.setSortAdapter(listAdapter);
		stockListView.setHeaderEnabled(true);
		stockListView.setFooterEnabled(true);
		stockListView.setOnItemClickListener(this);
		stockListView.setRefreshListener(this);
		stockListFrame = (LinearLayout) getContentView().findViewById(R.id.StockListFrame);
		// Both dimensions are MATCH_PARENT with weight 1, so whichever frame is inserted fills the
		// remaining space.
		weightParams = new LinearLayout.LayoutParams(-1, -1);
		weightParams.weight = 1.0F;
		alternateFrame = new FrameLayout(context);
		defaultFrame = new FrameLayout(context);
		buildDefaultView();
		// defaultFrame goes in at child index mode, which is 1 at this point.
		stockListFrame.addView(defaultFrame, mode, weightParams);
		// Button text size is 18 divided by the session font scale, then passed through
		// StringUtils.scaleSize.
		float textSize = StringUtils.scaleSize(18.0F / SessionState.fontScale);
		DrawableButton button1 = (DrawableButton) getContentView().findViewById(R.id.Button01);
		button1.setTextSize(textSize);
		// Button01 resets to mode 1 on click and passes edge selections to RightSwipeListener.
		button1.setOnClickListener(new PanelResetClickListener(this));
		button1.setListener(new RightSwipeListener(this));
		Button button2 = (Button) getContentView().findViewById(R.id.Button02);
		button2.setTextSize(textSize);
		button2.setOnClickListener(new ModeTwoClickListener(this));
		Button button3 = (Button) getContentView().findViewById(R.id.Button03);
		button3.setTextSize(textSize);
		button3.setOnClickListener(new ModeThreeClickListener(this));
		sortButton = (Button) getContentView().findViewById(R.id.Button04);
		// Slot 42 holds the label written by onConfirm, so the last chosen ranking keeps its title
		// on the sort button.
		if (SessionState.getPreferences().getSetting(42) != null) {
			sortButton.setText(SessionState.getPreferences().getSetting(42));
		}
		sortButton.setTextSize(textSize);
		// A short click switches to mode 4. A long press goes to onLongClick, which opens the
		// settings popup.
		sortButton.setOnClickListener(new ModeFourClickListener(this));
		sortButton.setOnLongClickListener(this);
		loadStocks();
		// Starts the 2 second refresh cycle that scheduleRefresh also schedules.
		DelayTimer.schedule(this, 2000L);
	}

	/**
	 * Returns the index of the first FrameLayout child of stockListFrame, where the default or
	 * alternate frame sits, or -1 if there is none.
	 */
	final int findFrameIndex() {
		for (int i = 0; i < stockListFrame.getChildCount(); i++) {
			if (stockListFrame.getChildAt(i) instanceof FrameLayout) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Resets paging, sort and the load counter for mode 1. It then rebuilds defaultFrame with the
	 * list view under a semi-transparent overlay that opens the editor.
	 */
	final void buildDefaultView() {
		// Both frames are cleared so stockListView has no parent before it is added again, because
		// Android rejects adding a view that already has a parent.
		defaultFrame.removeAllViews();
		alternateFrame.removeAllViews();
		showingFullList = false;
		loadCount = 0;
		pageIndex = 0;
		sortDirection = 0;
		sortField = 0;
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				-2, -2);
		// The columns get SortChangeListener3, so header taps re-sort locally. sortField was just
		// reset to 0.
		stockListView.initColumns(
				com.lorvoza.androidpad.utils.ColumnConfig.rankLabels,
				new SortChangeListener3(this), sortField);
		defaultFrame.addView(stockListView);
		ImageView view = new ImageView(context2);
		view.setBackgroundResource(R.drawable.system_selector);
		// The overlay background uses an alpha of 150 out of 255.
		view.getBackground().setAlpha(150);
		view.setOnClickListener(new EditStockClickListener(this));
		defaultFrame.addView(view, params);
	}

	/**
	 * Registers this panel through setPageListener when the context is a BasicActivity. It then
	 * starts the edit-stock activity with request code 10, which requires the context to be a
	 * MainFrame.
	 */
	final void openStockEditor() {
		if (context instanceof BasicActivity)
			((BasicActivity) context).setPageListener(this);
		Intent intent = SessionState.buildIntent("editstock", 0, "Edit", "", context);
		intent.putExtra(BasicActivity.keyPrefix, 0);
		((MainFrame) context).startActivityForResult(intent, 10);
	}

	@Override
	public final boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only result code 9 reloads from the first page, and the method returns false in every
		// case.
		if (resultCode == 9) {
			pageIndex = 0;
			requestByMode();
		}
		return false;
	}

	@Override
	public final void onRefreshSignal(int index) {
		// Whatever the index, the per-code info (request id 4) is requested again.
		requestStockInfo();
	}

	/**
	 * Queues the watch list's codes query under id 0. The reply replaces the stored codes and then
	 * triggers requestByMode.
	 */
	private void requestStockCodes() {
		SessionState.newDataAccess().enqueueRequest(
				WatchList.getInstance(context).getCodesQuery(), (byte) 0,
				this, 0, false, false);
	}

	/**
	 * Joins the watch-list codes with commas, so [A, B] gives stkcodes=A,B, and queues the query
	 * under id 4. The separator goes in before each code except the first, and the loop's update
	 * clause appends the code itself.
	 */
	private void requestStockInfo() {
		List list = WatchList.getInstance(context).getCodes();
		StringBuffer buffer = new StringBuffer();
		boolean flag = true;
		for (Iterator iterator = list.iterator(); iterator.hasNext(); buffer
				.append((String) iterator.next())) {
			if (!flag) {
				buffer.append(",");
			} else {
				flag = false;
			}
		}

		String s = (new StringBuilder(
				"tc_mfuncno=504&tc_sfuncno=54&stkcodes=")).append(
				buffer.toString()).toString();
		SessionState.newDataAccess().enqueueRequest(s, (byte) 0, this, 4,
				false, false);
	}

	/**
	 * Builds the mode 1 quote query from the codes joined by |, their count and the field list.
	 * For example, [A, B] gives code=A|B&count=2.
	 */
	private String buildQuoteRequest() {
		List list = WatchList.getInstance(context).getCodes();
		// An empty watch list first gets default codes and a codes request (id 0).
		if (list.size() <= 0) {
			WatchList.getInstance(context).addDefaultCodes();
			requestStockCodes();
		}
		StringBuffer buffer = new StringBuffer();
		boolean flag = true;
		for (Iterator iterator = list.iterator(); iterator.hasNext(); buffer
				.append((String) iterator.next())) {
			if (!flag) {
				buffer.append("|");
			} else {
				flag = false;
			}
		}

		String s = buffer.toString();
		int i = list.size();
		WatchList.getInstance(context);
		String s1 = "tc_mfuncno=31000&tc_sfuncno=4&code=" + s + "&count=" + i
				+ "&field=" + WatchList.getFieldList();
		return s1;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int i,
			long l) {
		// The clicked position minus one is used as the index into pageRows. That index also
		// drives the highlight, and applyPageResult reuses it on later loads.
		selectedIndex = i - 1;
		selectStock(selectedIndex);
		listAdapter.setSelectedPosition(selectedIndex);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * The first element of each pageRows row is a Map holding fcode, classid and exchid. The code
	 * goes to the parent StockChartInfoView with two flags: classid equals 2, and exchid equals 3.
	 * Nothing happens when pageRows is empty or there is no parent.
	 */
	private void selectStock(int index) {
		if (pageRows != null && pageRows.size() > 0) {
			selectedCode = ((Map) ((List) pageRows.get(index)).get(0)).get(
					"fcode").toString();
			classId = ((Map) ((List) pageRows.get(index)).get(0)).get("classid")
					.toString();
			exchangeId = ((Map) ((List) pageRows.get(index)).get(0)).get(
					"exchid").toString();
			if (parentView != null) {
				((StockChartInfoView) parentView).setStockWithFlags(
						selectedCode, classId.equals("2"), exchangeId.equals("3"));
			}
		}
	}

	/**
	 * Modes 1 and unknown modes use the watch-list query, and modes 2 and 3 use class 3 with type
	 * 21 or 31. Mode 4 uses the stored class and type codes. The query is queued under id 2, whose
	 * reply goes through applyPageResult.
	 */
	public final void requestByMode() {
		String request = null;
		switch (mode) {
		case 1:
			request = buildQuoteRequest();
			break;
		case 2:
			request = buildClassRequest("3", "21");
			break;
		case 3:
			request = buildClassRequest("3", "31");
			break;
		case 4:
			request = buildClassRequest(classCode, typeCode);
			break;
		default:
			request = buildQuoteRequest();
			break;
		}
		SessionState.newDataAccess().enqueueRequest(request, (byte) 0, this, 2,
				true, false);
	}

	/**
	 * Replaces the frame in stockListFrame with alternateFrame at child index index, and callers
	 * pass the mode as that index. It then resets paging, sets sortDirection to 1, turns on
	 * full-list display and requests data.
	 */
	final void showAlternateView(int index, LinearLayout.LayoutParams params) {
		stockListFrame.removeViewAt(findFrameIndex());
		alternateFrame.removeAllViews();
		defaultFrame.removeAllViews();
		// No sort listener is given here, so header taps do not re-sort. The last argument is 2
		// rather than sortField.
		stockListView.initColumns(
				com.lorvoza.androidpad.utils.ColumnConfig.rankLabels, null, 2);
		alternateFrame.addView(stockListView);
		stockListFrame.addView(alternateFrame, index, params);
		loadCount = 0;
		pageIndex = 0;
		sortDirection = 1;
		showingFullList = true;
		requestByMode();
	}

	/**
	 * Builds a class ranking query for markets 1 and 2: the first 20 rows from offset 0, with
	 * direct taken from sortDirection. The classId parameter hides the field of the same name. For
	 * example, class 3 and type 21 after showAlternateView give
	 * &class=3&type=21&direct=1&offset=0&count=20.
	 */
	private String buildClassRequest(String classId, String typeId) {
		WatchList.getInstance(context);
		return (new StringBuilder("tc_mfuncno=31000&tc_sfuncno=3&field="))
				.append(WatchList.getFieldList()).append("&market=1|2").append(
						"&class=").append(classId).append("&type=").append(
						typeId).append("&direct=").append(sortDirection)
				.append("&offset=0&count=20").toString();
	}

	/**
	 * After a codes failure, it goes straight to requestByMode. Otherwise, if
	 * WatchList.isAlertOn() is false, it fetches codes (id 0). If the watch list is loaded or its
	 * query failed, it calls requestByMode. In the remaining case it queues the watch list query
	 * (id 1) and the info request (id 4).
	 */
	public final void loadStocks() {
		if (!listLoadFailed) {
			WatchList.getInstance(context);
			if (!WatchList.isAlertOn()) {
				requestStockCodes();
			} else if (dataLoadFailed || WatchList.getInstance(context).isLoaded()) {
				requestByMode();
			} else {
				pageIndex = 0;
				PageCache cache = SessionState.newDataAccess();
				WatchList.getInstance(context);
				cache.enqueueRequest(WatchList.getQueryString(), (byte) 0,
						this, 1, false, false);
				requestStockInfo();
			}
		} else {
			requestByMode();
		}
	}

	@Override
	protected final void handleMessageResult(int requestType, Object obj) {
		ResponseData responses[] = (ResponseData[]) obj;
		if (requestType == 0) {
			responses[0].moveTo(0);
			if (!responses[0].getString("result").equals("1")) {
				listLoadFailed = true;
			} else {
				SessionState.getPreferences().setSetting(36, "1");
				WatchList.getInstance(context).setLoaded(true);
				// The codes arrive as one |-separated string with empty pieces dropped. So A||B
				// yields [A, B], and an empty string yields an empty list.
				List codes = new ArrayList();
				String s = responses[0].getString("code");
				String parts[];
				if (s.length() > 0) {
					parts = ResponseParser.split(s, "|");
					for (int j = 0; j < parts.length; j++) {
						String s1 = parts[j];
						if (s1.length() > 0)
							codes.add(s1);
					}
				}
				WatchList.getInstance(context).replaceCodes(codes);
				codes.clear();
			}
			// This runs after both success and failure, so page data is requested either way.
			requestByMode();
		} else if (requestType == 1) {
			responses[0].moveTo(0);
			if (!responses[0].getString("result").equals("1")) {
				dataLoadFailed = true;
				requestByMode();
			} else {
				WatchList.getInstance(context).setLoaded(true);
				pageIndex = 0;
				// A second block in the reply is applied as page data directly. Otherwise only the
				// codes are stored, and the adapter is refreshed only when no codes remain.
				if (responses.length > 1) {
					applyPageResult(responses[1]);
				} else {
					List list = new ArrayList();
					String s = responses[0].getString("code");
					String parts[];
					if (s.length() > 0) {
						parts = ResponseParser.split(s, "|");
						for (int i = 0; i < parts.length; i++) {
							String s1 = parts[i];
							if (s1.length() > 0)
								list.add(s1);
						}
					}
					WatchList.getInstance(context).replaceCodes(list);
					list.clear();
					if (WatchList.getInstance(context).getCodes().size() <= 0) {
						listAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (requestType == 2) {
			applyPageResult(responses[0]);
		} else if (requestType == 3) {
			responses[0].moveTo(0);
			if (!responses[0].getString("result").equals("1")) {
				Toast.makeText(context, context.getString(R.string.add_fail), 0)
						.show();
			} else {
				Toast.makeText(context, context.getString(R.string.add_success),
						0).show();
				((MainFrame) context).refreshComponents();
			}
		} else if (requestType == 4) {
			// Rebuilds summaryRows from every row of the reply as maps of code, market and
			// infocount, then hands them to the adapter.
			summaryRows.clear();
			for (int i = 0; i < responses[0].getRowCount(); i++) {
				responses[0].moveTo(i);
				Map map = new HashMap();
				map.put("code", responses[0].getString("code"));
				map.put("market", responses[0].getString("market"));
				map.put("count", responses[0].getInt("infocount"));
				summaryRows.add(map);
			}

			listAdapter.setStockList(summaryRows);
			listAdapter.notifyDataSetChanged();
			return;
		}
	}

	/**
	 * allStocks is passed to QuoteRows.buildListRows and read afterwards as the full row set. In
	 * mode 1 the returned list replaces the watch-list codes.
	 */
	private void applyPageResult(ResponseData data) {
		pageRows.clear();
		List list = QuoteRows.buildListRows(data, allStocks);
		if (mode == 1) {
			WatchList.getInstance(context).replaceCodes(list);
		}
		list.clear();
		// In mode 1 the rows go through refreshPage's paging. In the other modes every row is
		// copied into pageRows.
		if (!showingFullList) {
			refreshPage();
		} else {
			for (int i = 0; i < allStocks.size(); i++) {
				pageRows.add(allStocks.get(i));
			}
		}
		listAdapter.notifyDataSetChanged();
		// The first result after a reset (loadCount 0) selects row 0 and pushes it to the chart.
		// Later results only restore the highlight at selectedIndex. disableAutoSelect skips this
		// for one result, because autoSelect is set back to true right after.
		if (autoSelect) {
			if (loadCount == 0) {
				selectStock(0);
				listAdapter.setSelectedPosition(0);
			} else {
				listAdapter.setSelectedPosition(selectedIndex);
			}
		}
		autoSelect = true;
		loadCount++;
	}

	// Pages hold 20 rows; the header and footer texts describe the previous and next page.
	final void refreshPage() {
		// flag becomes false when every row fits on one page, which hides the footer.
		boolean flag = true;
		int stockCount = allStocks.size();
		if (stockCount > 0) {
			List list = WatchList.getInstance(context).getCodes();
			int watchListSize = list.size();
			// Only as many rows as both the row set and the watch list hold are paged.
			if (watchListSize >= stockCount) {
				watchListSize = stockCount;
			}
			// A pageIndex past the end is clamped to the last page. With 45 rows and pageIndex 3:
			// 45/20 = 2, plus 1 for the remainder, minus 1, giving page 2 (rows 41 to 45).
			if (watchListSize <= pageIndex * 20) {
				pageIndex = watchListSize / 20;
				if (watchListSize % 20 > 0) {
					pageIndex++;
				}
				if (pageIndex > 0) {
					pageIndex--;
				}
			}
			// Direction 0 takes rows and codes in watch-list order. Otherwise
			// NumericSort.sortByText fills both lists for the page using sortField and
			// sortDirection.
			if (sortDirection == 0) {
				pageRows.clear();
				pageCodes.clear();
				for (int i = pageIndex * 20; i < (pageIndex + 1) * 20
						&& i < watchListSize; i++) {
					pageRows.add((List) allStocks.get(i));
					pageCodes.add((String) list.get(i));
				}
			} else {
				// end is the first row of the page, and count is cut short on a partial last page.
				// For example, 45 rows on page 2 give end 40 and count 5.
				int end = pageIndex * 20; 
				int count = 20; 
				if (count > watchListSize - end) {
					count = watchListSize - end;
				}
				NumericSort.sortByText(allStocks, list, pageRows, pageCodes,
						end, count, watchListSize, sortField, sortDirection);
			}
			int pageCount = watchListSize / 20;
			if (watchListSize % 20 > 0) {
				pageCount++;
			}
			// Previous and next pages wrap around. With 45 rows on page 2 of 3, the previous text
			// covers 21 ~ 40 and the next text covers 1 ~ 20, each with the total 45.
			int prevPage = (pageIndex + pageCount - 1) % pageCount;
			int prevEnd = (prevPage + 1) * 20;
			if (prevEnd > watchListSize) {
				prevEnd = watchListSize;
			}
			String s = (new StringBuilder("查看")).append(prevPage * 20 + 1)
					.append(" ~ ").append(prevEnd).append("条（共").append(
							watchListSize).append("条）").toString();
			int nextPage = (pageIndex + 1) % pageCount;
			int nextEnd = (nextPage + 1) * 20;
			if (nextEnd > watchListSize) {
				nextEnd = watchListSize;
			}
			String s1 = (new StringBuilder("查看")).append(nextPage * 20 + 1)
					.append(" ~ ").append(nextEnd).append("条（共").append(
							watchListSize).append("条）").toString();
			stockListView.setLastUpdateTexts(s, s1);
			// The header is offered only past the first page, and the footer only when there are
			// more than 20 rows.
			stockListView.setHeaderEnabled(pageIndex > 0);
			SortableRefreshView listView = stockListView;
			if (20 >= watchListSize) {
				flag = false;
			}
			listView.setFooterEnabled(flag);
		}
	}

	/**
	 * Schedules this panel on DelayTimer again after 2000 ms, as the constructor does.
	 */
	public final void scheduleRefresh() {
		DelayTimer.schedule(this, 2000L);
	}

	/**
	 * Builds a popup holding a single button. measure(0, 0) gives the button's natural size, which
	 * becomes the popup size. Its click, SettingsClickListener, opens the sort wheel.
	 */
	private void createSettingsPopup() {
		Button button = new Button(context);
		button.setBackgroundResource(R.drawable.button_selector);
		button.setText("\u8BBE\u7F6E");
		button.setPadding(20, 10, 20, 10);
		button.measure(0, 0);
		button.setOnClickListener(new SettingsClickListener(this));
		settingsPopup = new TouchDismissPopupWindow(context, button,
				button.getMeasuredWidth(), button.getMeasuredHeight());
		settingsPopup.setBackgroundDrawable(new BitmapDrawable());
		settingsPopup.setAnimationStyle(R.style.popupwinanim1);
		settingsPopup.setFocusable(true);
		settingsPopup.update();
	}

	/**
	 * Shows the sort wheel popup below sortButton, moved 200 px up, or dismisses it if it is open.
	 * The popup is rebuilt before each show. The null check covers a first build that failed.
	 */
	protected final void toggleSortPopup() {
		if (sortPopup == null) {
			createSortPopup();
		}
		if (sortPopup == null) {
			return;
		}
		if (!sortPopup.isShowing()) {
			createSortPopup();
			sortPopup.showAsDropDown(sortButton, 0, -200);
		} else {
			sortPopup.dismiss();
		}
	}

	/**
	 * Scans the system config rows and turns any row whose first column is type or sort into a map
	 * via StringUtils.toMap. An exception ends the method without touching sortPopup. The t lists
	 * of both maps become the two wheel columns, and onConfirm later reads the matching v lists.
	 */
	private void createSortPopup() {
		try {
			byte configs[] = SessionState.getPreferences().getSysConf();
			ResponseData reader = new ResponseData(configs);
			do {
				if (reader.isAfterLast()) {
					break;
				}
				String s = reader.getString(0);
				if ("type".equals(s)) {
					typeMap = StringUtils.toMap(reader);
				}
				if ("sort".equals(s)) {
					sortMap = StringUtils.toMap(reader);
				}
				reader.next();
			} while (true);
		} catch (Exception exception) {
			return;
		}
		java.util.ArrayList columns = new ArrayList();
		columns.add((List) typeMap.get("t"));
		columns.add((List) sortMap.get("t"));
		WheelDialog dialog = new WheelDialog(context);
		dialog.showSecondConfirm();
		dialog.setData(columns);
		dialog.setConfirmListener(this);
		dialog.buildWheels(30, 22F / SessionState.fontScale);
		dialog.getRootView().measure(0, 0);
		sortPopup = new TouchDismissPopupWindow(context, dialog.getRootView(),
				dialog.getRootView().getMeasuredWidth(), 400);
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		sortPopup.setAnimationStyle(R.style.popupwinanim1);
		sortPopup.setFocusable(true);
		sortPopup.update();
	}

	/**
	 * Rebuilds the settings popup before each show and dismisses it if it is already showing.
	 * Returning true consumes the long press.
	 */
	@Override
	public final boolean onLongClick(View view) {
		if (settingsPopup == null) {
			createSettingsPopup();
		}
		if (!settingsPopup.isShowing()) {
			settingsPopup = null;
			createSettingsPopup();
			settingsPopup.showAsDropDown(sortButton, 50, 0);
		} else {
			settingsPopup.dismiss();
		}
		return true;
	}

	/**
	 * list holds the two wheel positions: the first indexes the type lists and the second the sort
	 * lists. The v entries give the class and type codes. The t entries are joined with a fixed
	 * suffix to make the button label, so labels X and Y give XY followed by that suffix. All
	 * three values are saved to slots 40 to 42, which the constructor reads back, and then the
	 * panel switches to mode 4.
	 */
	@Override
	public final void onConfirm(List list) {
		classCode = (String) ((List) typeMap.get("v")).get((Integer) list
				.get(0));
		typeCode = (String) ((List) sortMap.get("v")).get((Integer) list
				.get(1));
		String s = (new StringBuilder(String
				.valueOf((String) ((List) typeMap.get("t"))
						.get(((Integer) list.get(0)).intValue()))))
				.append(
						(String) ((List) sortMap.get("t")).get(((Integer) list
								.get(1)).intValue())).append("\u524D20")
				.toString();
		SessionState.getPreferences().setSetting(40, classCode);
		SessionState.getPreferences().setSetting(
				41, typeCode);
		SessionState.getPreferences().setSetting(
				42, s);
		mode = 4;
		sortButton.setText(s);
		showAlternateView(mode, weightParams);
		sortPopup.dismiss();
	}

	@Override
	protected final void onResponseData(ResponseData data, boolean isLast) {

	}

	/**
	 * A true flag or an error block in the parsed reply both send error page parameters to the
	 * BasicActivity host. For ids 0 and 1 they also set listLoadFailed or dataLoadFailed, so a
	 * later loadStocks skips the failed query.
	 */
	@Override
	public final synchronized void onNetworkResponse(byte bytes[],
                                                   boolean flag, int i) {
		if (flag) {
			if (i == 0) {
				listLoadFailed = true;
			} else if (i == 1) {
				dataLoadFailed = true;
			}
			PageParams params = new PageParams();
			params.reset();
			params.setTotal(0);
			params.setIndex(0);
			params.setPage(R.string.error);
			// A transport failure shows the raw bytes as text, while a parsed error shows the
			// block's error message.
			params.setKeyword(ResponseParser.toText(bytes));
			params.setEnabled(false);
			((BasicActivity) context).sendPageParams(params);
		} else {
			ResponseData responses[] = ResponseData.parse(bytes);
			if (responses[0].hasError()) {
				if (i == 0) {
					listLoadFailed = true;
				} else if (i == 1) {
					dataLoadFailed = true;
				}
				PageParams params = new PageParams();
				params.reset();
				params.setTotal(0);
				params.setIndex(0);
				params.setPage(R.string.error);
				params.setKeyword(responses[0].getErrorMessage());
				params.setEnabled(false);
				((BasicActivity) context).sendPageParams(params);
			} else {
				// pass the parsed response on to the handler, keyed by request id + 100
				Message message = new Message();
				message.what = i + 100;
				message.obj = responses;
				responseHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Pages over allStocks: a negative i moves back one page and a positive i moves forward one,
	 * both wrapping, while 0 does nothing. With 45 rows there are 3 pages, so going back from page
	 * 0 lands on page 2. An empty list still counts as one page, so the modulo has a nonzero
	 * divisor.
	 */
	@Override
	public final void onRefresh(int i) {
		int j;
		j = allStocks.size();
		j /= 20;
		if (allStocks.size() % 20 > 0) {
			j++;
		}
		if (j == 0) {
			j = 1;
		}
		if (i < 0) {
			pageIndex = (pageIndex + j - 1) % j;
			refreshPage();
			listAdapter.notifyDataSetChanged();
			stockListView.resetState();
		} else if (i > 0) {
			pageIndex = (pageIndex + 1) % j;
			refreshPage();
			listAdapter.notifyDataSetChanged();
			stockListView.resetState();
		}
	}

	/**
	 * Suppresses the automatic row-0 selection on the next applyPageResult only.
	 */
	public final void disableAutoSelect() {
		autoSelect = false;
	}

}
