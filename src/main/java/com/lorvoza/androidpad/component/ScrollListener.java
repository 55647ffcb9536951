/*
 * Callback that receives a selected index; WheelDialog forwards first-wheel selections through it.
 */
package com.lorvoza.androidpad.component;

public interface ScrollListener
{

	public abstract void onSelected(int i);
}
