/*
 * A query list panel whose right button is made visible, labelled and wired to BuyClickListener;
 * tapping a list row stores which data row is selected for that button to use.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;

import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.model.PageIntent;

public final class BuyButtonView extends QueryPanel
{

    public BuyButtonView(Context context, PageIntent pageintent)
    {
        super(context, pageintent);
        rightBtn.setVisibility(0);
        rightBtn.setText("\u4E70\u5165");
        rightBtn.setOnClickListener(new BuyClickListener(this));
    }

    @Override
    protected final void setDateOptionMode(int i)
    {
        if(adapter != null)
        {
            // List position i maps to data row i - 1, e.g. tapping position 3 selects row 2;
            // nothing changes until the adapter exists.
            selectedRow = i - 1;
            adapter.setSelectedPosition(i - 1);
            adapter.notifyDataSetInvalidated();
        }
    }
}
