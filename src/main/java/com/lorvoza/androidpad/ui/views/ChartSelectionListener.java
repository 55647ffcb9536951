/*
 * Callback with two events: a selected text string, and a dismissal.
 */
package com.lorvoza.androidpad.ui.views;

public abstract interface ChartSelectionListener {
	public abstract void onTextSelected(String text);

	public abstract void onDismiss();
}
