package com.lorvoza.androidpad.ui;

/**
 * Callback that InputContentView runs when its keyboard reports key code -4.
 */
public interface InputSelectListener {
	public void onSelect();
}
