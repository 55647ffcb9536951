package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.DropDownButton;
import com.lorvoza.androidpad.component.RecordTable;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.StringUtils;

/**
 * A query page that shows one reply in a RecordTable under a header (title, action buttons and a
 * dropdown, all hidden until a subclass shows them) and above the page buttons. The reply is shown
 * 20 rows a page, selectedRow being the page. In poststrMode a subclass fetches each page itself,
 * with the key listView.getKeys().get(selectedRow) sent as poststrKey.
 */
public abstract class SingleQueryPage extends CommunicationView implements View.OnClickListener {
	protected RecordTable listView;
	protected boolean headerEnabled;
	protected View headerFrame;
	protected TextView headerText;
	protected Button confirmButton;
	protected Button applyButton;
	protected Button newsButton;
	protected DropDownButton rightDropDown;
	private Button prevButton;
	private Button nextButton;
	protected int selectedRow;
	protected boolean poststrMode;
	/**
	 * The request parameter that carries the paging key.
	 */
	protected String poststrKey = "poststr";
	/**
	 * The reply column that holds the paging key: the url's position parameter, else poststr.
	 */
	protected String poststrValue;

	public SingleQueryPage(Context context, PageIntent pi) {
		super(context, R.layout.single_query_page, pi);
		setSecure(true);
		// selected in an operation pager, the page loads (TransactionOperation.onPageSelected)
		active = true;
		poststrValue = ResponseParser.getParam(requestQuery, "position");
		if (poststrValue == null || "".equals(poststrValue))
			poststrValue = "poststr";
		headerFrame = findView(R.id.HeaderFrame);
		headerText = (TextView) findView(R.id.HeaderText);
		confirmButton = (Button) findView(R.id.ConfirmBtn);
		applyButton = (Button) findView(R.id.ApplyBtn);
		newsButton = (Button) findView(R.id.NewsBtn);
		rightDropDown = (DropDownButton) findView(R.id.DropdownBtn);
		prevButton = (Button) findView(R.id.PrevBtn);
		nextButton = (Button) findView(R.id.NextBtn);
		prevButton.setOnClickListener(new PageTurnClickListener(this, -1));
		nextButton.setOnClickListener(new PageTurnClickListener(this, 1));
		listView = new RecordTable(context, 0);
		((FrameLayout) findView(R.id.TableFrame)).addView(listView.getRootView());
		updateQuery();
	}

	/**
	 * Shows the header when headerEnabled is set and starts again from the first page.
	 */
	protected final void initialize() {
		headerFrame.setVisibility(headerEnabled ? View.VISIBLE : View.GONE);
		selectedRow = 0;
		listView.reset();
		updateQuery();
	}

	/**
	 * Asks the server to sort the reply.
	 */
	protected final void requestSort() {
		requestQuery = ResponseParser.setParam(requestQuery, "sort", "1");
	}

	/**
	 * Asks for the sorted reply in descending order.
	 */
	protected final void requestSortDesc() {
		requestQuery = ResponseParser.setParam(requestQuery, "desc", "1");
	}

	public final RecordTable getListView() {
		return listView;
	}

	/**
	 * The reply row of the row last clicked, counting the rows of the earlier pages.
	 */
	public final int getSelectedIndex() {
		return (poststrMode ? 0 : selectedRow * 20) + listView.getSelectedIndex();
	}

	public void setTitle(String text) {
		headerText.setText(text);
	}

	/**
	 * The menu url without its "opt?" marker (as QueryPanel sends it), the trade session and the
	 * fundid.
	 */
	@Override
	public Object getRequestData() {
		return StringUtils.substringAfter(requestQuery, "opt?") + "&" + SessionState.buildFundQueryString();
	}

	/**
	 * A row click: the row's tag is its position on the page.
	 */
	@Override
	public void onClick(View v) {
		listView.selectRow(((Integer) v.getTag()).intValue());
	}

	public void nextPage() {
		ResponseData data = listView.getDataSet();
		if (data != null && data.getRowCount() > (selectedRow + 1) * 20) {
			selectedRow++;
			showPage(data);
		}
	}

	public void prevPage() {
		if (selectedRow > 0) {
			selectedRow--;
			showPage(listView.getDataSet());
		}
	}

	/**
	 * Enables the page buttons that lead somewhere from selectedRow.
	 */
	protected final void updateQuery() {
		ResponseData data = listView.getDataSet();
		prevButton.setEnabled(selectedRow > 0);
		nextButton.setEnabled(poststrMode ? listView.getKeys().size() > selectedRow + 1
				: data != null && data.getRowCount() > (selectedRow + 1) * 20);
	}

	/**
	 * The first shown column stays fixed; the url's sign and unlist parameters pick the colour
	 * column and the hidden columns, as in QueryPanel.
	 */
	private void showPage(ResponseData data) {
		String actionColumn = data.getColumnName(0).equals(poststrValue) ? data.getColumnName(1)
				: data.getColumnName(0);
		listView.fillTable(data, poststrMode ? 0 : selectedRow, actionColumn,
				ResponseParser.getParam(requestQuery, "sign"), poststrValue, null,
				ResponseParser.getParam(requestQuery, "unlist"));
		updateQuery();
	}

	/**
	 * A new reply starts from its first page, unless the pages come one reply each.
	 */
	@Override
	protected void onResponseData(ResponseData data, boolean ifHasLML) {
		if (!poststrMode)
			selectedRow = 0;
		showPage(data);
	}
}
