/*
 * Phases a panel passes through across touch, drag, fling and animation.
 */
package com.lorvoza.androidpad.component;

enum PanelState {
	ABOUT_TO_ANIMATE, ANIMATING, READY, TRACKING, FLYING;
}
