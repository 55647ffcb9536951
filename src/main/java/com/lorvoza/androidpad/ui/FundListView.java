/*
 * Shows a quote table for a fund query. The request is the page's query with a fixed field list,
 * and each reply is parsed into quote rows and filled into the table.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.parser.QuoteRows;

public final class FundListView extends CommunicationView {
	protected QueryRecordTable queryTable;

    public FundListView(Context context, PageIntent pageIntent) {
    	super(context, pageIntent);
        queryTable = new QueryRecordTable(context);
        // The table's root view becomes the whole content, and markFinished is called once
        // construction is done.
        setContentView(queryTable.getRootView());
        markFinished();
    }

    @Override
    public final Object getRequestData(){
        // The request is requestQuery followed by the fixed field list; a null requestQuery becomes the text
        // "null".
        return new StringBuilder(
        		String.valueOf(requestQuery)).append(
        								"&field=3|4|11|13|14|15|16|17|18|21|50|70|1|20|6").toString();
    }

    @Override
    protected final void onResponseData(ResponseData request, boolean data) {
        // Rows come from buildQuoteMaps and the column labels are the fixed ColumnConfig ones, not
        // the reply's own titles; the boolean argument is not used.
        queryTable.fillTable(QuoteRows.buildQuoteMaps(request), ColumnConfig.columnKeys, ColumnConfig.detailLabels);
    }
}
