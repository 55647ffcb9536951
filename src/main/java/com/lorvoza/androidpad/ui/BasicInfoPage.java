package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.ColumnConfig;

/**
 * Basic figures of one stock under its chart: a grid of the ColumnConfig.summaryLabels, each
 * followed by its value. StockChartInfoView hands it the code; RefreshScheduler reloads it
 * through showStock on every refresh tick.
 */
public final class BasicInfoPage extends CommunicationView {
	private String stockCode;

	private TextView[] valueViews;

	public BasicInfoPage(Context context, PageIntent pageIntent) {
		super(context, pageIntent);
		TableLayout grid = new TableLayout(context);
		valueViews = new TextView[ColumnConfig.summaryLabels.length];
		TableRow row = null;
		for (int i = 0; i < valueViews.length; i++) {
			// Three label and value pairs per row.
			if (i % 3 == 0) {
				row = new TableRow(context);
				grid.addView(row);
			}
			TextView label = new TextView(context);
			label.setText(ColumnConfig.summaryLabels[i]);
			label.setTextColor(Color.LTGRAY);
			label.setTextSize(16f / SessionState.fontScale);
			label.setPadding(5, 2, 5, 2);
			row.addView(label);
			valueViews[i] = new TextView(context);
			valueViews[i].setText("--");
			valueViews[i].setTextColor(Color.WHITE);
			valueViews[i].setTextSize(16f / SessionState.fontScale);
			valueViews[i].setPadding(5, 2, 15, 2);
			row.addView(valueViews[i]);
		}
		setContentView(grid);
	}

	/**
	 * Null until a stock is shown.
	 */
	public String getStockCode() {
		return stockCode;
	}

	public void loadStock(String code, boolean isIndex) {
		showStock(code);
	}

	/**
	 * Asks for the summary fields of the code: open, previous close, volume, amount, P/E and
	 * commission ratio, in the order of the labels.
	 */
	public void showStock(String code) {
		stockCode = code;
		requestQuery = "tc_mfuncno=31000&tc_sfuncno=4&code=" + code
				+ "&count=1&field=13|11|17|18|30|29";
		startLoading();
	}

	/**
	 * Reloads the stock shown, if any.
	 */
	public void reload() {
		if (stockCode != null) {
			showStock(stockCode);
		}
	}

	/**
	 * Cell i of the first row goes to label i, the volume and the amount in the quote lists' short
	 * form (万, 亿); an empty cell or a reply without rows shows "--".
	 */
	@Override
	protected void onResponseData(ResponseData responseData, boolean flag) {
		responseData.moveToFirst();
		for (int i = 0; i < valueViews.length; i++) {
			String value = responseData.getString(i);
			valueViews[i].setText("".equals(value) ? "--" : i == 2 || i == 3 ? responseData.getDecimal(i).toShortString() : value);
		}
	}
}
