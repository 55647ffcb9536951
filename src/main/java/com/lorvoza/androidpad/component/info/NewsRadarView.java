/*
 * Shows a paged news list for the watch-list codes over the last seven days, with a detail panel
 * showing the selected story. Paging keys returned by the server are cached in pageKeys. A pull
 * gesture sets pullDirection, getRequestData reads the key at pageIndex + pullDirection, and
 * onResponseData then moves pageIndex and stores the next key. Each response replaces the list,
 * selects its first row, and uses the returned count to choose which pull directions stay enabled.
 */
package com.lorvoza.androidpad.component.info;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.DetailPanel;
import com.lorvoza.androidpad.utils.adapters.WrappedTextAdapter;
import com.base.protocol.ResponseData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewsRadarView extends CommunicationView {

	private TextView headerText = (TextView) findView(R.id.HeaderText1);
	private LinearLayout newsContent = (LinearLayout) findView(R.id.NewsContent);
	private ImageView refreshImg = (ImageView) findView(R.id.RefreshImg);
	private ImageView closeImg = (ImageView) findView(R.id.CloseImg);
	private PullToRefreshListView pullRefreshList = (PullToRefreshListView) findView(R.id.pull_refresh_list);
	private ListView listView = pullRefreshList.getRefreshableView();
	
	private DetailPanel detailPanel;
	private String endDate;
    private String startDate;

    private List items;
	private WrappedTextAdapter adapter;
	
	/**
	 * pageKeys.get(i) is the poststr value that requests page i, with i starting at 0.
	 */
	private ArrayList pageKeys;
	private int pageIndex;
	
	/**
	 * -1 means go back a page, 1 means go forward a page, and 0 means reload the current page.
	 */
	int pullDirection;
	
	public NewsRadarView(Context context) {
		super(context, R.layout.info_radar_layout, null);
		pullRefreshList.setOnRefreshListener(new NewsPullListener(this));
		listView.setOnItemClickListener(new NewsItemClickListener(this));
		refreshImg.setOnClickListener(new RefreshClickListener(this));
		closeImg.setOnClickListener(new CloseClickListener(this));
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		detailPanel = new DetailPanel(context, null);
        detailPanel.hideHeader();
        detailPanel.getRootView().setLayoutParams(layout);
        newsContent.addView(detailPanel.getRootView(), layout);
        Calendar time = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern("yyyyMMdd");
        endDate = formatter.format(time.getTime());
        time.set(Calendar.DAY_OF_MONTH, time.get(Calendar.DAY_OF_MONTH) - 7);
        startDate = formatter.format(time.getTime());
        
        items = new ArrayList();
        // With a screen width of 1040 this gives 0.2884615 * 1040 - 80 = 300 - 80 = 220 pixels.
        int widthPixels = (int) (0.2884615384615384 * SessionState.screenWidth - 80.0);
		adapter = new WrappedTextAdapter(context, items, widthPixels);
		listView.setAdapter(adapter);
		headerText.setText(context.getString(R.string.info_radar));
		headerText.setTextSize(20.0F / SessionState.fontScale);
		
		pageKeys = new ArrayList();
		pageIndex = 0;
		pullDirection = 0;
		pageKeys.clear();
		// A single space is the key for the first page, so the first request sends poststr as " ".
		pageKeys.add(" ");
		
		startLoading();
	}
	
	/**
	 * Highlights the row in the adapter and loads the row's stored PageIntent into the detail
	 * panel. Rows without an intent only get highlighted.
	 */
	void selectItem(int position) {
		adapter.setSelectedPosition(position);
		PageIntent intent = (PageIntent) ((Map)items.get(position)).get("intent");
		if (intent != null) {
			detailPanel.setCallback(intent);
			detailPanel.startLoading();
		}
	}
	
	@Override
	public Object getRequestData() {
		String request = "tc_mfuncno=504&tc_sfuncno=56&count=12&bgndate=" + startDate + "&enddate=" + endDate + "&stkcodes=";
		List codes = WatchList.getInstance(context).getCodes();
		StringBuffer buffer = new StringBuffer();
		boolean flag = true;
		// Joins the codes with commas, with no leading comma, so the codes A and B become "A,B".
		for (Object item : codes) {
			String code = (String) item;
			if (!flag) {
				buffer.append(",");
			} else {
				flag = false;
			}
			buffer.append(code);
		}
		request += buffer.toString();
		request += "&poststr=";
		// Trace: pageKeys [" ", p0, p1] with pageIndex 1 and a pull down reads index 0 (" "), then
		// removes index 2 and then index 1, leaving [" "].
		request += (String) pageKeys.get(pageIndex + pullDirection);

		// going back a page drops the keys cached for the pages after it
		if(pullDirection == -1) {
			pageKeys.remove(pageIndex + pullDirection + 2);
			pageKeys.remove(pageIndex + pullDirection + 1);
		}
		return request;
	}

	@Override
	protected void onResponseData(ResponseData data, boolean isScrolling) {
		// pageIndex moves only when a response arrives, so getRequestData still sees the old index.
		pageIndex += pullDirection;
		// Each response replaces the list rather than adding to it, so only one page of 12 is
		// shown at a time.
		items.clear();
		for (int i = 0; i < data.getRowCount(); i++) {
			data.moveTo(i);
			Map map = new HashMap();
			PageIntent intent1 = new PageIntent("newscontent", 0, data.getString("title"), "tc_mfuncno=504&tc_sfuncno=61&newsid=" + data.getString("newsid"));
			intent1.putExtra("src", data.getString("source"));
			intent1.putExtra("date", data.getString("originaltime"));
			map.put("intent", intent1);
			map.put("id", data.getInt("newsid"));
			map.put("text1", data.getString("title"));
			map.put("text2", data.getString("originaltime"));
			items.add(map);
		}
		if (data.getRowCount() > 0) {
			// The row cursor is left on the last row, so poststr is read from that row.
			data.moveTo(data.getRowCount() - 1);
		}
		String poststr = data.getString("poststr");
		// Storing the key returned for the new page keeps pageKeys one entry longer than
		// pageIndex, ready for the next forward pull.
		pageKeys.add(poststr);
		adapter.notifyDataSetChanged();
		pullRefreshList.onRefreshComplete();
		if (!items.isEmpty()) {
			selectItem(0);
		}
		if(!poststr.equals("")) {
			int totalNum = Integer.parseInt(poststr);
			// poststr is parsed as a total count against 12 rows per page. Example: 30 in total on
			// page 2 gives 36 > 30, so it is the last page and only pulling from the start stays
			// enabled.
			if((pageIndex + 1) * 12 > totalNum) {
				if(pageIndex == 0){
					pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else {
				if(pageIndex == 0) {
					pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				} else {
					pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		}
	}
}
