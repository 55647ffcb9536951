/*
 * Shows push-message history for a date range, grouped in an embedded MessageListPage. The
 * constructor defaults the range to the last seven days. startLoading, called from the query
 * button or after the date picker returns request code 8, sends getRequestData, and handleResponse
 * turns the reply rows into PushMessage objects. refreshList then groups them by sortMode, builds
 * a parallel list of children for each group and hands both to the list page with listMode 2.
 * changeSortMode regroups the already loaded messages without a new request.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MessageHistoryPage extends CommunicationView {

	private TextView titleView;

	TextView startDateView;

	private TextView endDateLabel;

	TextView endDateView;

	private Button queryButton;

	private Button setButton;

	private String lastDetailId;

	private String startDate;

	private String endDate;

	private MessageListPage listPage;

	private ArrayList messages;

	private List groupedList;

	private List childLists;

	/**
	 * 0 groups by sender name, 1 by send date and 2 by stock; the value is also passed to the list
	 * as its listType.
	 */
	private int sortMode;

	/**
	 * Sent as the count parameter of the query.
	 */
	private int pageCount;

	private FrameLayout listFrame;

	public MessageHistoryPage(Context context) {
		super(context, R.layout.msgbox_history, null);
		messages = new ArrayList();
		groupedList = new ArrayList();
		childLists = new ArrayList();
		lastDetailId = "";
		pageCount = 1000;

		titleView = (TextView) findView(R.id.TextView01);
		startDateView = (TextView) findView(R.id.TextView02);
		endDateLabel = (TextView) findView(R.id.TextView03);
		endDateView = (TextView) findView(R.id.TextView04);
		setButton = (Button) findView(R.id.SetBtn);
		queryButton = (Button) findView(R.id.QueryBtn);
		listFrame = (FrameLayout) findView(R.id.ListFrame);

		titleView.setTextSize(22 / SessionState.fontScale);
		startDateView.setTextSize(22 / SessionState.fontScale);
		endDateLabel.setTextSize(22 / SessionState.fontScale);
		endDateView.setTextSize(22 / SessionState.fontScale);

		// Default query range: the last seven days
		SimpleDateFormat sdf;
		Calendar cal = Calendar.getInstance();
		sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyyMMdd");
		String endDate = sdf.format(cal.getTime());
		endDateView.setText(endDate);

		// Calendar is lenient, so subtracting 7 from a day of month such as 3 yields -4 and rolls
		// back into the previous month.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 7);
		String startDate = sdf.format(cal.getTime());
		startDateView.setText(startDate);

		// The fields are read back from the views because the locals above shadow them.
		this.startDate = startDateView.getText().toString();
		this.endDate = endDateView.getText().toString();

		PageIntent intent = new PageIntent();
		// The "hist" extra makes the list page show a tapped message through showPushList instead
		// of the popup; the list stays hidden until the first refreshList.
		intent.putExtra("hist", "1");
		listPage = new MessageListPage(context, intent);
		listPage.getRootView().setVisibility(View.GONE);
		listFrame.addView(listPage.getRootView());

		setButton.setOnClickListener(new DateRangeClickListener(this));
		queryButton.setOnClickListener(new QueryClickListener(this));
	}

	// Groups the loaded messages by sender, send date or stock code
	private void refreshList() {
		// For sender and date grouping, a map is built for the first message with each key and its
		// "num" is raised for later ones: senders A, B, A give A with num "2" and B with num "1".
		// sendTime needs at least 11 characters or substring throws.
		if (sortMode != 2) {
			ArrayList msgs = messages;
			int mode = sortMode;
			List historyList = new ArrayList();
			List displayItems = new ArrayList();

			String filterKey = "";
			String filterValue = "";
			for (Iterator it = msgs.iterator(); it.hasNext();) {
				PushMessage node = (PushMessage) it.next();
				switch (mode) {
				case 2:
					filterValue = node.stockCode;
					filterKey = "stk_code";
					break;
				case 1: {
					String sendTime = node.sendTime;
					sendTime = sendTime.substring(0, 11);
					filterValue = sendTime;
					filterKey = "send_time";
					break;
				}
				case 0:
					filterValue = node.senderName;
					filterKey = "sender_name";
					break;
				}
				if (!historyList.contains(filterValue)) {
					historyList.add(filterValue);
					Map map = new HashMap();
					map
							.put("send_time", node.sendTime.substring(0, 11));
					map.put("sender_name", node.senderName);
					map.put("week", node.week);
					map.put("num", "1");
					map.put("msgid", node.msgId);
					map.put("stk_code", filterValue);
					map.put("stk_name", node.stockName);
					map.put("msg_type", node.msgType);
					map.put("url", node.url);
					displayItems.add(map);
				} else {
					for (Iterator i = displayItems.iterator(); i.hasNext();) {
						Map item = (Map) i.next();
						if (((String) item.get(filterKey)).equals(filterValue)) {
							int num = Integer.parseInt((String) item.get("num"));
							item.put("num", String.valueOf(num + 1));
						}
					}
				}
			}
			groupedList = displayItems;
		} else {
			groupedList = PushMessageUtils.summarizeByStock(messages);
		}

		// childLists is rebuilt in the same order as groupedList, so child list i belongs to group
		// i, which the adapter relies on.
		childLists.clear();
		for (Iterator it = groupedList.iterator(); it.hasNext();) {
			Map map = (Map) it.next();
			if (sortMode == 2) {
				String stk_code = (String) map.get("stk_code");
				childLists.add(PushMessageUtils.filterByStockCode(messages,
						stk_code));
			} else {
				String op = "";
				Object obj = "";
				switch (sortMode) {
				case 0:
					op = "sender_name";
					obj = map.get(op);
					break;
				case 1:
					op = "send_time";
					obj = map.get(op);
					break;
				}
				// The value filtered on is the group's own key: the sender name or the
				// 11-character date prefix.
				String trueObj = (String) obj;
				childLists.add(PushMessageUtils.filterByField(messages,
						trueObj, sortMode));
			}
		}
		// listMode 2 marks the history screen: the adapter then shows no read-all button and, for
		// date groups, only characters 11 to 15 of each send time.
		listPage.setData(groupedList, childLists, sortMode, 2);
		listPage.getRootView().setVisibility(View.VISIBLE);
	}

	@Override
	public final Object getRequestData() {
		return (new StringBuilder(
				"tc_mfuncno=3780&tc_sfuncno=6&bgn_date="))
				.append(startDate).append("&end_date=").append(endDate)
				.append("&qryflag=0&count=").append(pageCount).append(
						"&poststr=").toString();
	}

	public final void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	@Override
	protected final void onResponseData(ResponseData responseData,
			boolean isNewSession) {
		refreshList();
	}

	@Override
	protected final void handleResponse(byte[] data, boolean isNewSession) {
		// Old results are dropped first, so an error reply leaves messages empty while the list
		// keeps showing the previous grouping.
		messages.clear();
		// A new session shows the reply text in dialog 99, but parsing still continues.
		if (isNewSession) {
			SessionState.dialogMessage = ResponseParser.toText(data);
			((BasicActivity) context).setDialogProvider(this);
			showErrorDialog(99);
		}
		ResponseData responseData[] = ResponseData.parse(data);
		ResponseData rootData = responseData[0];
		if (!rootData.hasError()) {
			// The cursor moves to row 0 only when rows exist; the loop then reads rows until
			// isAfterLast.
			if (rootData.getRowCount() > 0) {
				rootData.moveTo(0);
			}
			do {
				if (rootData.isAfterLast()) {
					break;
				}
				PushMessage message = new PushMessage();
				lastDetailId = rootData.getString("detailmsg_id");
				message.detailMsgId = rootData.getString("detailmsg_id");
				message.msgId = rootData.getString("msg_id");
				message.summary = rootData.getString("summary");
				message.sendTime = rootData.getString("send_time");
				message.week = rootData.getString("week");
				message.senderCode = rootData.getString("sender_code");
				message.senderName = rootData.getString("sender_name");
				message.msgType = rootData.getString("msg_type");
				message.isValidate = rootData.getString("is_validate");
				message.msgLevel = rootData.getString("msg_level");
				message.content = rootData.getString("content");
				message.stockCode = rootData.getString("stk_code");
				message.stockName = rootData.getString("stk_name");
				message.url = rootData.getString("url");
				messages.add(message);
				rootData.next();
			} while (true);
			refreshList();
		} else {
			SessionState.dialogMessage = rootData.getErrorMessage();
			((BasicActivity) context).setDialogProvider(this);
			showErrorDialog(99);
		}
	}

	@Override
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 8 with a non-null intent applies the picked range and reloads; this
		// method always returns false.
		switch (requestCode) {
		default:
			break;

		case 8:
			if (intent != null) {
				startDate = intent.getExtras().getString("startDate");
				endDate = intent.getExtras().getString("endDate");
				startDateView.setText(startDate);
				endDateView.setText(endDate);
				startLoading();
			}
			break;
		}
		return false;
	}

	/**
	 * Unlike setSortMode, which only stores the mode, this regroups the loaded messages at once.
	 */
	public final void changeSortMode(int sortMode) {
		this.sortMode = sortMode;
		refreshList();
	}

	/**
	 * Saves the first loaded message with this msgId to preferences and sets its flags to "1";
	 * later duplicates and unmatched ids are ignored.
	 */
	public final void markRead(String msgId) {
		if (messages != null) {
			for (Iterator it = messages.iterator(); it.hasNext();) {
				PushMessage node = (PushMessage) it.next();
				if (node.msgId.equals(msgId)) {
					SessionState.getPreferences().saveMessage(node);
					SessionState.getPreferences().updateMessageFlags("1", node.msgId);
					break;
				}
			}

		}
	}

	public final void collapseAll() {
		listPage.collapseAllGroups();
	}

}
