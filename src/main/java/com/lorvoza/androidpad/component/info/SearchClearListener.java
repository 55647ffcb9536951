/*
 * Resets the panel's request query to the URL saved before the search parameters were added, then
 * reloads.
 */
package com.lorvoza.androidpad.component.info;

import android.view.View;

final class SearchClearListener
    implements android.view.View.OnClickListener
{
    final SearchPanel owner;

    SearchClearListener(SearchPanel searchpanel)
    {
        owner = searchpanel;
    }

    public final void onClick(View view)
    {
        owner.requestQuery = owner.originalUrl;
        owner.startLoading();
    }
}
