/*
 * Handles a tap on a report table row, whose tag holds that row's index.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.StockQuote;

import java.util.Map;

final class ReportRowClickListener
        implements android.view.View.OnClickListener {

    final ReportPanel owner;

    ReportRowClickListener(ReportPanel reportPanel)
    {
        owner = reportPanel;
    }

    @Override
    public final void onClick(View view)
    {
        owner.selectedIndex = ((Integer)view.getTag()).intValue();
        // In list mode with quoteRows present, the row's fcode becomes the default stock, the row
        // is highlighted and the owner loads that stock into the chart. With null quoteRows
        // nothing more happens, and in other modes the row is only highlighted.
        if(owner.mode == ReportPanel.MODE_LIST)
        {
            if(owner.quoteRows != null)
            {
                SessionState.defaultStockCode = ((StockQuote)((Map)owner.quoteRows.get(((Integer)view.getTag()).intValue())).get("fcode")).value;
                owner.table.highlightColumn(owner.selectedIndex);
                owner.onStockSelected(SessionState.defaultStockCode);
                return;
            }
        } else
        {
            owner.table.highlightColumn(owner.selectedIndex);
            return;
        }
    }
}
