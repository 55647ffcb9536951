/*
 * Callback that receives a position change as two ints, which PanelTouchListener sends as x and y
 * offsets.
 */
package com.lorvoza.androidpad.component;

public interface PositionListener
{

	public abstract void onPositionChanged(int i, int j);
}
