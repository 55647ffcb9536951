/*
 * Shows a server text response as scrolling white text. The request goes out through
 * BasicActivity's loading on start. onResponseText joins one column from every row into textBuffer
 * and posts message 6, and refreshView copies the buffer into the TextView and hides the spinner.
 * Errors from parsing or from the server become error dialogs through sendPageParams.
 */
package com.lorvoza.androidpad.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.dialog.PageParams;

public class ContentView extends BasicActivity {

	protected TextView contentText;
	private ProgressBar loadingBar;
	private PageParams resultData;
	/**
	 * Rebuilt from empty on each response; every row adds its text plus a blank line.
	 */
	protected String textBuffer = "";

	/**
	 * Row type 2 reads field 1; every other type reads field 0, except a news list (研究报告), whose
	 * last field, content, is each item's text. CR characters are dropped, e.g.
	 * "a\r\nb" becomes "a\nb\n\n". A parse failure becomes an error dialog that carries the
	 * exception message.
	 */
	@Override
	public final void onResponseText(byte[] rawData, boolean isError,String comm) {

		this.textBuffer = "";
		if (!isError) {

			ResponseData responseObj;

			try {
				responseObj = new ResponseData(rawData);
			} catch (Exception e) {

				resultData = new PageParams();
				resultData.reset();
				resultData.setTotal(0);
				resultData.setIndex(0);
				resultData.setPage(R.string.error);
				resultData.setKeyword("Parser exception: " + e.getMessage());
				resultData.setEnabled(false);

				this.sendPageParams(resultData);
				return;
			}

			int rsType = responseObj.getColumnCount();
			int dataFieldIndex = 0;

			if (rsType == 2) {
				dataFieldIndex = 1;
			}
			// A last column named "content" wins even over the type-2 rule: with three columns,
			// field 2 is read.
			if (responseObj.getColumnName(rsType - 1).equals("content")) {
				dataFieldIndex = rsType - 1;
			}

			responseObj.moveToFirst();

			while (!responseObj.isAfterLast()) {

				String mainText = responseObj.getString(dataFieldIndex).replace(
						"\r", "");

				this.textBuffer += mainText + "\n\n";
				responseObj.next();
			}

			// Posted only after every row is in textBuffer.
			uiHandler.sendEmptyMessage(6);
		} else {

			resultData = new PageParams();
			resultData.reset();
			resultData.setTotal(0);
			resultData.setIndex(0);
			resultData.setPage(R.string.error);
			resultData.setKeyword(comm);
			resultData.setEnabled(false);

			this.sendPageParams(resultData);
		}
	}

	@Override
	protected final void refreshView() {

		this.contentText.setText(this.textBuffer);

		this.contentText.setTextColor(Color.WHITE);

		this.loadingBar.setVisibility(ProgressBar.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ScrollView sv = new ScrollView(this);
		contentText = new TextView(this);
		contentText.setPadding(0, 0, 5, 0);

		String fSizeSetting = LocalDb.getSetting(16);

		// Setting 16 picks the size: "0" gives 20, "1" gives 15, and anything else, including no
		// setting, gives 25.
		if ("0".equals(fSizeSetting)) {

			contentText.setTextSize(20);
		} else if ("1".equals(fSizeSetting)) {

			contentText.setTextSize(15);
		} else {
			contentText.setTextSize(25);
		}
		sv.addView(contentText);

		super.initWithContent(savedInstanceState, sv);

		loadingBar = new ProgressBar(this);

		// Added after initWithContent, so the spinner sits over the scroll view until refreshView
		// hides it.
		this.addContentView(loadingBar, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

}
