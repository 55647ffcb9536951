/*
 * Callback that receives the PageIntent of a chosen menu entry.
 */
package com.lorvoza.androidpad.ui;

import com.lorvoza.androidpad.model.PageIntent;

public abstract interface ItemSelectListener {
    public abstract void onItemSelected(PageIntent paramPageIntent);
}
