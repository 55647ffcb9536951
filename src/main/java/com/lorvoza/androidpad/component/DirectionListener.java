/*
 * Callback that is told of a new SlideDirection.
 */
package com.lorvoza.androidpad.component;

public interface DirectionListener
{

	public abstract void onDirectionChanged(SlideDirection slideDirection);

}
