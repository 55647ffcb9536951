/*
 * Paged, sortable table of server records built on CommunicationView. getRequestData builds each
 * request from requestQuery with a page cursor taken from pageKeys. onResponseData turns the reply
 * into rows of text and colour cells, sizes the columns and updates the pull header and footer.
 * onRefresh moves one page back or forward and then calls startLoading. onRefresh sets pageStep
 * and edits pageKeys, getRequestData reads pageKeys at pageIndex + pageStep, and onResponseData
 * then adds pageStep to pageIndex. setDateOptionMode maps a tapped list position to a record.
 */
package com.lorvoza.androidpad.component.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.DropDownButton;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueryPanel extends CommunicationView implements RefreshListener {
	/**
	 * Rows expected per page; a reply with fewer rows counts as the last page.
	 */
	protected static int pageSize = 20;
	protected static String leftTag = "left", rightTag = "right";
	
	protected int pageIndex;
	protected int pageStep;
	/**
	 * Page cursors: entry n is the poststr sent to fetch page n, and entry 0 is a single space for
	 * the first page.
	 */
	protected ArrayList pageKeys = new ArrayList();
	/**
	 * Latest reply. Several methods move its row cursor, so call moveTo before reading a field.
	 */
	public com.base.protocol.ResponseData records;
	public int selectedRow = 0;
	protected boolean colorDisabled = false;
	
	protected float width;	
	/**
	 * Taken from requestQuery parameters. sign names the column whose value colours the cells, and
	 * unlist hides each column whose name it holds between '|' marks.
	 */
	protected String signField, positionField, unlistField;
	protected int count;
	/**
	 * When set, rows whose schedueleflag is "0" are left out of the table.
	 */
	protected boolean scheduleFilter;
	
	private LinearLayout mainFrame;
	private FrameLayout headerFrame;
	protected TextView titleView;
	
	protected View headerView;
	protected Button rightBtn;
	public Button leftBtn;
	protected DropDownButton leftDropDown;
	public DropDownButton rightDropDown;
	protected LinearLayout searchFrame;
	protected EditText searchInput;
	protected ImageView expandIcon, collapseIcon;
	protected Button allBtn;
	
	protected List rows;
	protected SortableRefreshView pager;	
	protected QuoteTableAdapter adapter;
	
	OnRowSelectListener rowListener;
	OnHeaderListener headerListener;

	public QueryPanel(Context context, PageIntent pi) {
		super(context, R.layout.common_query, pi);
		setSecure(true);
		markFinished();
		disableAutoRequest();
		active = true;
		// Optional panel width, passed as a string extra; width stays 0 when it is absent.
		if(callback.extras != null){
			String strWidth = callback.extras.getString("width");
			if(strWidth != null)
				width = Float.parseFloat(strWidth);			
		}
		resetPaging();
		signField = positionField = null;
		signField = com.base.protocol.ResponseParser.getParam(requestQuery, "sign");
		positionField = com.base.protocol.ResponseParser.getParam(requestQuery, "position");
		unlistField = com.base.protocol.ResponseParser.getParam(requestQuery, "unlist");
		if(positionField == null || "".equals(positionField))
			positionField = "poststr";
		count = 20;
		scheduleFilter = false;
		
		mainFrame = (LinearLayout)findView(R.id.MainFrame);
		headerFrame = (FrameLayout)findView(R.id.HeaderFrame);
		titleView = com.lorvoza.androidpad.utils.StringUtils.createTitleView(this.context, callback.group, 32, width);
		headerFrame.addView(titleView);
		headerView = LayoutInflater.from(this.context).inflate(R.layout.common_query_header, null);
		headerFrame.addView(headerView);
		rightBtn = (Button)headerView.findViewById(R.id.RightBtn);
		leftBtn = (Button)headerView.findViewById(R.id.LeftBtn);
	
		leftDropDown = (DropDownButton)headerView.findViewById(R.id.LeftDropDownBtn);
		rightDropDown = (DropDownButton)headerView.findViewById(R.id.DropdownBtn);
		searchFrame = (LinearLayout)headerView.findViewById(R.id.SearchFrame);
		searchInput = (EditText)headerView.findViewById(R.id.SearchStock);
		expandIcon = (ImageView)headerView.findViewById(R.id.ExpandButton);
		collapseIcon = (ImageView)headerView.findViewById(R.id.CollapseButton);
		allBtn = (Button)headerView.findViewById(R.id.AllBtn);
		rightBtn.setTextSize(12.0F / com.lorvoza.androidpad.data.SessionState.fontScale);
		leftBtn.setTextSize(12.0F / com.lorvoza.androidpad.data.SessionState.fontScale);
		leftDropDown.setTextSize(12.0F / com.lorvoza.androidpad.data.SessionState.fontScale);
		rightDropDown.setTextSize(12.0F / com.lorvoza.androidpad.data.SessionState.fontScale);
		allBtn.setTextSize(12.0F / com.lorvoza.androidpad.data.SessionState.fontScale);
		leftDropDown.setTag(leftTag);
		rightDropDown.setTag(rightTag);
		
		rows = new ArrayList();
		// The same rows list goes to the adapter; onResponseData refills it in place and then
		// calls notifyDataSetChanged.
		pager = new SortableRefreshView(context, (int)width, com.lorvoza.androidpad.data.SessionState.screenHeight);
		adapter = new QuoteTableAdapter(context, rows, pager,
				(int)width, com.lorvoza.androidpad.data.SessionState.screenHeight);
		adapter.enableHighlight();
		pager.setSortAdapter(adapter);
		pager.setHeaderEnabled(true);
		pager.setFooterEnabled(true);
		pager.setRefreshListener(this);
		pager.setOnItemClickListener(new QueryItemClickListener(this));
		mainFrame.addView(pager);
		
		collapseIcon.setVisibility(View.GONE);
		expandIcon.setVisibility(View.GONE);
		collapseIcon.setOnClickListener(new CollapseClickListener(this));
		expandIcon.setOnClickListener(new ExpandClickListener(this));
	}
	
	/**
	 * Widest text among the views of one column, plus 50 pixels of slack.
	 */
	private static int measureMaxWidth(ArrayList texts){
		int maxWidth = 0;
		for(Iterator it = texts.iterator(); it.hasNext();){
			TextView text = (TextView)it.next();
			int textWidth = (int)(text.getPaint().measureText(text.getText().toString()) + 50);
			maxWidth = (maxWidth < textWidth) ? textWidth : maxWidth;
		}
		
		return maxWidth;
	}

	/**
	 * Gives one width per visible column: the widest of its title and its cells, measured with
	 * throwaway TextViews at the table font. If these widths add up to less than the panel width,
	 * every column gets an equal share instead. With width 800 and measured widths 100, 120, 90
	 * and 110 (sum 420), each becomes 200. Returns null when rows is null.
	 */
	private ArrayList measureColumns(com.base.protocol.ResponseData response){
		ArrayList columnTexts = new ArrayList();
		ArrayList allWidths = null;
		if(rows != null){
			int count = visibleFieldNames(response).length;
			int rowCount = rows.size();
			allWidths = new ArrayList();
			List titles = StringUtils.toList(visibleFieldNames(response));
			for(int i = 0; i < count; i++){
				ArrayList textViews = new ArrayList();
				TextView title = new TextView(context);
				title.setTextSize(StringUtils.scaleSize(19.0F / com.lorvoza.androidpad.data.SessionState.fontScale));
				title.setText((CharSequence)titles.get(i));
				textViews.add(title);
				for(int j = 0; j < rowCount; j++){
					TextView text = new TextView(context);
					text.setTextSize(StringUtils.scaleSize(19.0F / com.lorvoza.androidpad.data.SessionState.fontScale));
					// Cell i of a row must be visible column i. This holds only while
					// onResponseData skips the same columns that visibleFieldNames skips.
					text.setText(((Map)((List)rows.get(j)).get(i)).get("text").toString());
					text.setPadding(3, 5, 3, 5);
					textViews.add(text);
				}
				columnTexts.add(textViews);
			}
			
			for(int i = 0; i < count; i++){
				allWidths.add(measureMaxWidth((ArrayList)columnTexts.get(i)));
			}
			int all = 0;
			for(int i = 0; i < count; i++){
				all += ((Integer)allWidths.get(i)).intValue();
			}
			if(all < width){
				allWidths.clear();
				for(int i = 0; i < count; i++){
					allWidths.add((int)(width / count));
				}
			}
		}
		return allWidths;
	}
	
	/**
	 * Titles of the shown columns, in order: every column except poststr and those listed in
	 * unlistField.
	 */
	private String[] visibleFieldNames(com.base.protocol.ResponseData response){
		int i = 0;
		List titles = new ArrayList();
		if(response.getColumnName(0).equals("poststr"))
			i = 1;
		for(; i < response.getColumnCount(); i++)
			if((unlistField == null || unlistField.indexOf("|" + response.getColumnName(i) + "|") == -1) && !response.getColumnName(i).equals("poststr"))
				titles.add(response.getFieldTitle(i));
		return StringUtils.toArray(titles);
	}
	
	public final void resetPageStep(){
		pageStep = 0;
	}
	
	/**
	 * Returns to the first page; the key list keeps only the first page's cursor.
	 */
	public final void resetPaging(){
		pageIndex = 0;
		pageStep = 0;
		pageKeys.clear();
		pageKeys.add(" ");
	}

	/**
	 * Builds the query for the page at pageIndex + pageStep. The first call finds no "&poststr"
	 * and appends an empty one; after that the parameter exists, and setParam replaces it with the
	 * stored key. count, the common session parameters and the fund id go only into the returned
	 * string, not into requestQuery.
	 */
	@Override
	public Object getRequestData() {
		com.base.protocol.ResponseData fundIdRecord = com.lorvoza.androidpad.data.SessionState.getFundRecords();
		// This cuts off exactly 7 characters, the length of "curqry?"; the cut at 309 is 4
		// characters, the length of "opt?". Because requestQuery is overwritten, both cuts happen only
		// once.
		if(this.requestQuery.contains("curqry?"))
			requestQuery = requestQuery.substring(7, requestQuery.length());
		if(this.requestQuery.contains("opt?"))
			requestQuery = requestQuery.substring(4, requestQuery.length());
		if (this.requestQuery.contains("&poststr"))
			this.requestQuery = com.base.protocol.ResponseParser.setParam(requestQuery, "poststr", (String)pageKeys.get(pageIndex + pageStep));
		else
			this.requestQuery = requestQuery + "&poststr=";
		
		String s = requestQuery + "&count=" + this.count + "&" + com.lorvoza.androidpad.data.SessionState.commonParams + "&fundid=" + fundIdRecord.getString("fundid");
		return s;
	}
	
	/**
	 * Highlights the tapped list row, then sends the selected record's stkcode to tradeState when
	 * one exists, or its ofcode when the stock code is empty.
	 */
	protected void setDateOptionMode(int index) {
		if (adapter != null) {
			// A list position is one ahead of its list row, so the row is index - 1; the rows that
			// scheduleFilter leaves out of the list are skipped to find its record.
			selectedRow = index - 1;
			// The bound grows as selectedRow grows, so hidden rows found further on still count.
			// With flags 0, 1, 0, 1 and index 2, selectedRow goes 1, 2, 3 and lands on the second
			// shown record.
			for (int row = 0; scheduleFilter && records != null && row <= selectedRow && row < records.getRowCount(); row++) {
				records.moveTo(row);
				if (records.getString("schedueleflag").equals("0"))
					selectedRow++;
			}
			adapter.setSelectedPosition(index - 1);
			adapter.notifyDataSetInvalidated();
			String stockCode = "";
			if(records != null && records.getRowCount() > selectedRow){
				records.moveTo(selectedRow);
				stockCode = records.getString("stkcode");
			}
			if (com.lorvoza.androidpad.data.SessionState.tradeState != null) {
				if (!stockCode.equals(""))
					com.lorvoza.androidpad.data.SessionState.tradeState.showPageWithTextOnly(stockCode);
				else if(!records.getString("ofcode").equals(""))
					com.lorvoza.androidpad.data.SessionState.tradeState.showPageWithTextOnly(records.getString("ofcode"));
			}
		}
	}

	@Override
	protected void onResponseData(com.base.protocol.ResponseData response, boolean response2) {
		records = response;
		com.base.protocol.ResponseData data = records;
		rows.clear();
		int rowCount = data.getRowCount();
		int start = 0;
		if(data.getColumnName(0).equals("poststr")) 
			start = 1;
		//check sign column
		int flagIndex = -1;
		// Holds the indexes of unlisted columns and of poststr, which are left out of every row;
		// the first column named by signField becomes flagIndex.
		List excepts = new ArrayList();
		for(int i = 0; i < data.getColumnCount(); i++){
			String field = data.getColumnName(i);
			if(unlistField != null && unlistField.indexOf("|" + field + "|") != -1)
				excepts.add(i);
			if(field.equals("poststr"))
				excepts.add(i);
			if(flagIndex == -1){
				if(signField != null && signField.equals(field))
					flagIndex = i;
			}
		}
		// Each kept row becomes a list of cells, and each cell is a map of trimmed text and a
		// colour.
		for(int row = 0; row < rowCount; row++){
			data.moveTo(row);
			if(scheduleFilter && data.getString("schedueleflag").equals("0"))
				continue;
			List columns = new ArrayList();
			for(int col = start; col < data.getColumnCount(); col++){
				if(excepts.size() > 0 && excepts.contains(col))
					continue;
				// With a sign column, every cell except the one at column start takes its colour
				// from that row's flag: 0 keeps -1, while 1 and any other value each map to a
				// fixed colour. After disableColorCoding, all cells stay at -1.
				boolean isPrice = flagIndex >= 0;
				int color = -1;
				if(isPrice && col != start){
					String flagValue = data.getString(flagIndex);
					if(isPrice && !colorDisabled){
						int parsedColor = com.base.protocol.ResponseParser.parseInt(flagValue);
						switch(parsedColor){
						case 0:	color = -1;break;
						case 1:	color = -65536;break;
						default:color = -14774017;break;
						}
					}
				}
				Map cell = new HashMap();
				cell.put("text", data.getString(col).trim());
				cell.put("color", color);
				columns.add(cell);
			}
			rows.add(columns);
		}
		// Leaves the cursor on the last row, so the poststr read below is the cursor for the next
		// page.
		if(records.getRowCount() > 0)
			records.moveTo(records.getRowCount() - 1);
		
		ArrayList widths = measureColumns(records);
		pager.setColumnWidths(widths);
		pager.initColumns(visibleFieldNames(records), null, 0);
		adapter.setColumnWidths(widths);
		adapter.notifyDataSetChanged();
		
		int total = records.getRowCount();
		boolean stop = records.getString("poststr").equals("");
		pageIndex += pageStep;
		
		// Labels for the previous and next page. On pageIndex 2 they read 21 ~ 40 and 61 ~ 80, the
		// row ranges of pages 1 and 3.
		int start_current = (pageIndex - 1) * pageSize;
		int final_current = (pageIndex + 1) * pageSize;
		String ll_ps = "查看" + (start_current + 1) + " ~ " + (start_current + pageSize) + "条";
		String lr_ps = "查看" + (final_current + 1) + " ~ " + (final_current + pageSize) + "条";
		pager.setLastUpdateTexts(ll_ps, lr_ps);
		pager.setHeaderEnabled(pageIndex > 0);
		// More pages are offered only if this page was full and its last poststr is not empty.
		pager.setFooterEnabled(pageSize > total ? false : !stop);
		// Ends whichever pull started this load. pageStep keeps its value until onRefresh,
		// resetPaging or resetPageStep sets it again.
		if (pageStep == 1)
			pager.completeFooterRefresh();
		else if (pageStep == -1)
			pager.completeHeaderRefresh();
	}

	public final void setRowListener(OnRowSelectListener rowListener){
		this.rowListener = rowListener;
	}
	
	public final void setHeaderListener(OnHeaderListener headerListener){
		this.headerListener = headerListener;
	}
	
	/**
	 * Value of a field in the selected record, or "" when that row does not exist.
	 */
	public final String getRecordValue(String field){
		String value = "";
		if(records != null && records.getRowCount() > selectedRow){
			records.moveTo(selectedRow);
			value = records.getString(field);
		}
		
		return value;
	}
	
	/**
	 * A d of -1 on a later page drops the current page's key, so the key read next is the previous
	 * page's cursor: from [" ", k1, k2] on pageIndex 2 it leaves [" ", k1] and requests k1. A
	 * positive d moves forward only after a full page and stores the last row's poststr as the
	 * next key. startLoading runs even when neither case changes the page.
	 */
	@Override
	public final void onRefresh(int d) {
		if (d == -1) {
			if (pageIndex > 0) {
				pageStep = -1;
				if (pageKeys.size() > 0)
					pageKeys.remove(pageKeys.size() - 1);
			}
		} else if (d > 0) {
			int rowCount = records != null ? records.getRowCount() : 0;
			if (pageSize <= rowCount) {
				pageStep = 1;
				records.moveTo(rowCount - 1);
				pageKeys.add(records.getString("poststr"));
			}
		}
		this.startLoading();
	}
	
	@Override
	public final void onBeforeResponse(){
		stopAutoRefresh();
	}
	
	protected final void disableColorCoding(){
		colorDisabled = true;
	}
	
	public final Button getLeftButton(){
		return leftBtn;
	}
	
	public final Button getRightButton(){
		return rightBtn;
	}
	
}
