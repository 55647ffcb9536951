/*
 * Shows a small panel of index summary rows inside the ContainerFrame of the index_info layout.
 * getRequestData builds a fixed query for two codes, and onResponseData turns the reply into a
 * list of per-row maps through QuoteRows.buildSummaryMaps. It then rebuilds the container with one
 * horizontal row per map, holding four TextViews for the first four ColumnConfig.columnKeys. Each
 * text takes its color from its StockQuote and its size from SessionState.fontScale.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.StockQuote;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.parser.QuoteRows;

import java.util.List;
import java.util.Map;

public final class IndexInfoView extends CommunicationView {

	private LinearLayout container2;

	public IndexInfoView(Context mContext) {
		super(mContext, R.layout.index_info, null);
		container2 = (LinearLayout) getContentView().findViewById(
				R.id.ContainerFrame);
	}

	@Override
	public final Object getRequestData() {
		// The query is a fixed string naming two codes, a count of 2 and six fields; nothing in it
		// depends on view state.
		String param1 = new StringBuilder(String.valueOf("tc_mfuncno=31000&tc_sfuncno=4"))
				.append("&code=000001.2|399001.1").toString();
		return new StringBuilder(String.valueOf(param1)).append(
				"&count=2&field=3|4|11|16|21|20").toString();
	}

	@Override
	protected final void onResponseData(ResponseData responseData, boolean flag) {
		List list = QuoteRows.buildSummaryMaps(responseData);
		// Old rows are cleared first, so each response replaces the rows rather than adding to
		// them.
		container2.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LinearLayout ll = new LinearLayout(this.context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					-2, -2);
			// Only the first four column keys are read, and each row map must hold a StockQuote
			// under each of them.
			for (int j = 0; j < 4; j++) {
				TextView tv = new TextView(this.context);
				StockQuote stockQuote = (StockQuote) ((Map) list.get(i))
						.get(ColumnConfig.columnKeys[j]);
				String str = stockQuote.value;

				// Column 0 keeps its first two characters plus a colon, so 'ABCD' shows 'AB:'. A
				// column-0 value shorter than two characters throws from substring. Column 3 gets
				// a '%' suffix.
				if (j == 0) {
					str = (new StringBuilder(String.valueOf(str.substring(0, 2))))
							.append(":").toString();
				} else if (j == 3) {
					str = (new StringBuilder(String.valueOf(str))).append("%")
							.toString();
				}
				tv.setText(str);
				tv.setTextColor(stockQuote.colorFor("cn"));
				// The base size 13 is divided by fontScale, so a scale of 1.3 gives 10.
				tv.setTextSize(13.0F / SessionState.fontScale);
				tv.setPadding(5, 0, 5, 0);
				ll.addView(tv);
			}

			container2.addView(ll, params);

		}
	}
}
