/*
 * Callback that receives a new page number, used by SliderPopup's page navigator.
 */
package com.lorvoza.androidpad.component;

public interface PageChangeListener
{

	public abstract void onPageChanged(int i);
}
