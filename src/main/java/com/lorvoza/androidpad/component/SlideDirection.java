/*
 * The four directions a slide can take: top, bottom, left and right.
 */
package com.lorvoza.androidpad.component;

public enum SlideDirection {
	TOP, BOTTOM, LEFT, RIGHT;
	
}
