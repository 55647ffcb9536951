/*
 * Callback pair for open and close events; ScrollTouchListener calls onClose when a touch scroll
 * ends.
 */
package com.lorvoza.androidpad.component;

public interface OpenCloseListener
{

	public abstract void onOpen();

	public abstract void onClose();
}
