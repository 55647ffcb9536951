/*
 * The four sides of a panel: top, bottom, left and right.
 */
package com.lorvoza.androidpad.component;

public enum PanelEdge
{
	TOP, BOTTOM, LEFT, RIGHT;

}
