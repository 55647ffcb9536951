/*
 * Click handler for column 0: when the owner has a sort callback, it updates column 0's sort
 * indicator, then reports column 0 and its sort state.
 */
package com.lorvoza.androidpad.component.info;

import android.view.View;

final class DefaultTabClickListener
    implements android.view.View.OnClickListener
{
    final SortableRefreshView owner;

    DefaultTabClickListener(SortableRefreshView sortablerefreshview)
    {
        owner = sortablerefreshview;
    }

    public final void onClick(View view)
    {
        if (owner.sortCallback != null)
        {
            owner.updateSortIndicator(0);
            owner.sortCallback.onSelect(0, owner.sortStates[0]);
        }
    }
}
