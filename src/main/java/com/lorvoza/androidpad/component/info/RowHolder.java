/*
 * Stored in a row view's tag; it keeps that row's cell views so a recycled row is not rebuilt.
 */
package com.lorvoza.androidpad.component.info;

import android.widget.TextView;

final class RowHolder
{
    final QuoteTableAdapter owner;
    TextView cells[];
    int scrollState;

    public RowHolder(QuoteTableAdapter quotetableadapter, TextView atextview[])
    {
        owner = quotetableadapter;
        cells = atextview;
        scrollState = 0;
    }
}
