/*
 * Callback that receives the index of a clicked item, as DragClickListener sends it.
 */
package com.lorvoza.androidpad.component;

public interface ItemClickListener
{

	public abstract void onItemClick(int i);
}
