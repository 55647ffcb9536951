/*
 * Callback given a clicked column index and that column's sort state.
 */
package com.lorvoza.androidpad.component.info;

public interface TabSelectListener
{

    public abstract void onSelect(int slot, int tabIndex);
}
