/*
 * Query panel loading 30 rows at a time, with scheduleFilter on, whose title is the page group.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;

import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;

import java.util.List;
import java.util.Map;

public final class FinancialMenuView extends QueryPanel {
    public FinancialMenuView(Context context, PageIntent intent) {
        super(context, intent);
        this.scheduleFilter = true;
        this.count = 30;
        this.titleView.setText(intent.group);
        startLoading();
    }

    @Override
    protected final void setDateOptionMode(int dateOptionMode_) {
        super.setDateOptionMode(dateOptionMode_);
        // dateOptionMode_ is one-based: mode 1 reads the text value of the first map in entry 0 of
        // rows, and that text is shown as trade page 0.
        String t = ((Map)((List)this.rows.get(dateOptionMode_ - 1)).get(0)).get("text").toString();
        SessionState.tradeState.showPageWithText(0, t);
    }
}
