/*
 * Activity that shows the dynamic-code usage text. When launched with extras, the text is prefixed
 * by dyn_code_additional and the header shows dyn_code_tip1. onCreate sets up the views and then
 * either renders the cached text or sends the query with loadData. onResponseText writes the reply
 * into the cache and posts message 6 to uiHandler, and refreshView renders from the cache again.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

/**
 * Shows the usage text cached in ColumnConfig.dynCodeDirection and requests it only when that
 * cache is empty.
 */
public class DynCodeUsage extends BasicActivity {
	private Button applyButton;
	private TextView usageText;
	private TextView headerText4;
	/**
	 * Set in onCreate from the launch intent's extras and read by showUsage on every render.
	 */
	private boolean hasExtras;
	private Button secondButton;

	private void showUsage() {
		if (hasExtras) {
			usageText.setText(this.getResources().getString(R.string.dyn_code_additional) + ColumnConfig.dynCodeDirection);
		} else {
			usageText.setText(ColumnConfig.dynCodeDirection);
		}
	}

	@Override
	public final void onResponseText(byte[] bytes, boolean haserr, String errMsg) {
		if (haserr) {
			// The error dialog shows SessionState.newDataAccess().getErrorMessage(), not errMsg.
			PageParams pageParams = new PageParams();
			pageParams.reset();
			pageParams.setTotal(0);
			pageParams.setIndex(0);
			pageParams.setPage(R.string.error);
			pageParams.setKeyword(SessionState.newDataAccess().getErrorMessage());
			pageParams.setEnabled(false);
			sendPageParams(pageParams);
		} else {
			ResponseData resp = new ResponseData(bytes);
			if (!resp.isEmpty()) {
				resp.moveToFirst();
				// Every row overwrites dynCodeDirection, so the last row's "direction" wins. An empty
				// response leaves the cache unchanged.
				while (!resp.isAfterLast()) {
					ColumnConfig.dynCodeDirection = resp.getString("direction");
					resp.next();
				}
			}
			// Posted after parsing, including when the reply is empty.
			uiHandler.sendEmptyMessage(6);
		}
	}

	@Override
	protected final void refreshView() {
		showUsage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initLayout must run before any findViewById below.
		super.initLayout(savedInstanceState, R.layout.dyncode_usage);
		usageText = (TextView) this.findViewById(R.id.Usage);
		headerText4 = (TextView) this.findViewById(R.id.HeaderText);
		applyButton = (Button) this.findViewById(R.id.button1);
		secondButton = (Button) this.findViewById(R.id.button2);
		// Only the first button is used; the second is hidden.
		secondButton.setVisibility(View.GONE);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			hasExtras = true;
			headerText4.setText(getResources().getString(R.string.dyn_code_tip1));
		} else
			hasExtras = false;
		applyButton.setOnClickListener(new DynCodeUsageFinishClickListener(this));
		// dynCodeDirection must be non-null here; an empty string triggers the request instead of
		// showing the text.
		if (!ColumnConfig.dynCodeDirection.equals("")) {
			showUsage();
		} else {
			this.requestData = "tc_mfuncno=100&tc_sfuncno=5";
			// The request string is set before loadData so that this query is what gets sent.
			loadData();
		}
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ContentFrame);
		// The content frame is sized from the screen. For example, 1280 by 800 gives (int) 365.7 =
		// 365 wide and (int) 533.3 = 533 high.
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (SessionState.screenWidth / 3.5),
				(int) (SessionState.screenHeight / 1.5)));
		headerText4.setTextSize(24.0f / SessionState.fontScale);
		usageText.setTextSize(20.0f / SessionState.fontScale);
		applyButton.setTextSize(20.0f / SessionState.fontScale);
	}
}
