package com.lorvoza.androidpad.component.popup;

/**
 * input popup callback
 * 
 */
public interface InputCallback {
	/**
	 * Called from InputPopup.onSelect when the input view reports a selection.
	 */
	void onConfirm();
}
