package com.lorvoza.androidpad.ui;

/**
 * Callback that InputContentView runs when its keyboard reports key code -3.
 */
public interface InputDismissListener {
	public void onDismiss();
}
