/*
 * Callback that receives the index of a selected item.
 */
package com.lorvoza.androidpad.component;

public interface ItemSelectListener
{

	public abstract void onItemSelected(int i);
}
