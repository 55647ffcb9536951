/*
 * Click handler bound to one column index: when the owner has a sort callback, it updates that
 * column's sort indicator and then reports the column with its sort state as read after that
 * update.
 */
package com.lorvoza.androidpad.component.info;

import android.view.View;

final class TabClickListener
    implements android.view.View.OnClickListener
{
    final SortableRefreshView owner;
    private final int column;

    TabClickListener(SortableRefreshView sortablerefreshview, int i)
    {
        owner = sortablerefreshview;
        column = i;
    }

    public final void onClick(View view)
    {
        if (owner.sortCallback != null)
        {
            owner.updateSortIndicator(column);
            owner.sortCallback.onSelect(column, owner.sortStates[column]);
        }
    }
}
