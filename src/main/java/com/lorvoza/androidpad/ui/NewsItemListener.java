/*
 * Callback that receives the intent of a news item NewsListPanel selects.
 */
package com.lorvoza.androidpad.ui;

import com.lorvoza.androidpad.model.PageIntent;

public interface NewsItemListener
{

    public abstract void onItemIntent(PageIntent pageintent);
}
