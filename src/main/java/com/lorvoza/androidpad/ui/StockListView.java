package com.lorvoza.androidpad.ui;

import android.content.Context;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.parser.QuoteRows;

public final class StockListView extends CommunicationView {
	protected QueryRecordTable queryTable;

	public StockListView(Context context, PageIntent pageIntent) {
		super(context, pageIntent);
		queryTable = new QueryRecordTable(context);
		setContentView(queryTable.getRootView());
		markFinished();
	}

	/**
	 * Labels come from the reply itself, with column title i becoming label i, so the label count
	 * equals responsedata.getColumnCount(). Rows come from buildColoredMaps.
	 */
	@Override
	protected final void onResponseData(ResponseData responsedata, boolean flag) {
		String[] asstring = new String[responsedata.getColumnCount()];
		for (int counter = 0; counter < responsedata.getColumnCount(); counter++)
			asstring[counter] = responsedata.getFieldTitle(counter);

		queryTable.fillTable(QuoteRows.buildColoredMaps(responsedata),
						ColumnConfig.columnKeys, asstring);
	}
}
