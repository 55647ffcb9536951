/*
 * Callback that receives the PanelEdge that was selected.
 */
package com.lorvoza.androidpad.component;

public interface EdgeListener
{

	public abstract void onEdgeSelected(PanelEdge panelEdge);
}
