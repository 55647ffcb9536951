/*
 * Callback that receives an int value when a scroll happens.
 */
package com.lorvoza.androidpad.component;

public interface ScrollListener2
{

	public abstract void onScrolled(int i);
}
