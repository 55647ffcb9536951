package com.lorvoza.androidpad.ui;

import android.content.Context;

import com.comm.packet.ResponseData;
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
	 * Labels come from the reply itself, with entry i becoming label i, so the label count equals
	 * responsedata.size(). Rows come from buildColoredMaps.
	 */
	@Override
	protected final void handleResponse(ResponseData responsedata, boolean flag) {
		String[] asstring = new String[responsedata.size()];
		for (int counter = 0; counter < responsedata.size(); counter++)
			asstring[counter] = responsedata.getString(counter);

		queryTable.fillTable(QuoteRows.buildColoredMaps(responsedata),
						ColumnConfig.columnKeys, asstring);
	}
}
