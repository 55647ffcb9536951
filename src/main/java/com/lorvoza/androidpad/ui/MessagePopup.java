/*
 * Paged popup of messages: one page per message plus a final page holding
 * SessionState.accountName, shown in a ViewPager with a circle indicator. setMessages rebuilds the
 * pages and requests the first message; selecting another page requests that one through
 * MessagePageListener. onNetworkResponse turns each reply into text and posts it to
 * MessagePopupHandler, which writes it into the page whose index is carried in message.what and
 * refreshes the adapter. Each request uses its page index as the tag, which ties the reply to the
 * right page.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public final class MessagePopup extends CommunicationView {

	/**
	 * Bound to the thread that builds the popup, so onNetworkResponse can hand text to the thread
	 * that owns the views.
	 */
	private Handler handler = new MessagePopupHandler(this);

	private RelativeLayout pagerContainer = (RelativeLayout) findView(R.id.RelativeLayout01);

	private ViewPager viewPager = (ViewPager) findView(R.id.ViewPager);

	/**
	 * Page views in pager order: index i holds message i, and the last page holds the account
	 * name. MessagePopupHandler and MessagePageListener read this list directly.
	 */
	List pages = new ArrayList();
	/**
	 * Request strings, one per message page; requestMessage sends each one as-is.
	 */
	List messages;
	ViewPagerAdapter adapter;

	/**
	 * Key of the last list given to setMessages; a repeated key skips the rebuild.
	 */
	private String currentKey;

	private CirclePageIndicator pageIndicator;

	public MessagePopup(Context context) {
		super(context, R.layout.pop_msg, null);

		// Until setMessages runs, only the account-name page exists.
		pages.add(createPage(SessionState.accountName));

		messages = new ArrayList();
		adapter = new ViewPagerAdapter(pages);
		viewPager.setAdapter(adapter);

		currentKey = "";

		pageIndicator = new CirclePageIndicator(context);
		pageIndicator.setViewPager(viewPager);
		// -1 is the int value of opaque white.
		pageIndicator.setFillColor(-1);
		pageIndicator.setStrokeColor(-1);
		pageIndicator.setPadding(0, 6, 0, 0);

		// The listener is set on the indicator, which passes on page changes from the pager it
		// wraps.
		pageIndicator.setOnPageChangeListener(new MessagePageListener(this));

		// 定位
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		pagerContainer.addView(pageIndicator, params);
	}

	/**
	 * The message index is used as the request tag, so its reply comes back to onNetworkResponse
	 * with the same index.
	 */
	void requestMessage(int index) {
		SessionState.newDataAccess().enqueueRequest((String) messages.get(index),
				(byte) 0, this, index, true, false);
	}

	private ScrollView createPage(String value) {
		ScrollView scrollView = new ScrollView(context);
		scrollView
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		TextView textView = new TextView(context);
		textView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		textView.setPadding(10, 10, 10, 10);
		textView.setTextSize(18f / SessionState.fontScale);
		// Null or empty text shows the loading placeholder until the reply fills the page.
		if (value == null || value.equals("")) {
			value = "加载中...";
		}
		textView.setText(value);
		scrollView.addView(textView);

		return scrollView;
	}

	@Override
	public final Object getRequestData() {
		return "tc_mfuncno=501&tc_sfuncno=16";
	}

	/**
	 * Replies are handled in onNetworkResponse, so this method is left empty.
	 */
	@Override
	protected final void onResponseData(ResponseData responseData, boolean burst) {

	}

	public final void setMessages(String key, List value) {
		// A key equal to the last one returns at once, without touching pages or sending requests.
		if (currentKey.equals(key)) {
			// 内容未变化时不重复加载
			return;
		}
		messages = value;
		pages.clear();
		if (messages != null) {
			// Only the count matters here: n messages produce n placeholder pages.
			for (int i = messages.size() - 1; i >= 0; i--) {
				pages.add(createPage(""));
			}
			// Only the first message is fetched now; the others load when their page is selected.
			if (messages != null && messages.size() > 0) {
				requestMessage(0);
			}
		}
		// The account-name page is always last, so the page count is messages.size() + 1, or 1
		// when messages is null.
		pages.add(createPage(SessionState.accountName));
		adapter.setPages(pages);
		adapter.notifyDataSetChanged();
		// With only the account page left, the indicator is hidden.
		if (pages.size() > 1) {
			pageIndicator.setVisibility(View.VISIBLE);
			pageIndicator.setCurrentItem(0);
		} else {
			pageIndicator.setVisibility(View.GONE);
		}

		currentKey = key;
	}

	@Override
	public final synchronized void onNetworkResponse(byte[] text, boolean plain, int tag) {
		String message = "";
		if (plain) {
			message = ResponseParser.toText(text);
		} else if (tag >= 0) {
			ResponseData response = new ResponseData(text);
			if (response.hasError()) {
				message = response.getErrorMessage();
			} else {
				response.moveTo(0);
				message = response.getString("content");
			}
		} else if (tag == -1) {
			ResponseData response = new ResponseData(text);
			while (!response.isAfterLast()) {
				message += response.getString("popmsg");
				response.next();
			}

			SessionState.accountName = message;
		}

		// The tag travels in what. The handler skips negative values, so a -1 reply only refreshes
		// the adapter.
		Message msg = new Message();
		msg.what = tag;
		msg.obj = message;
		handler.sendMessage(msg);
	}

}
