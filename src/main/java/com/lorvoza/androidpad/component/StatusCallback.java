/*
 * Receives the logon dialog's button choice: 0 for confirm, 1 for exit.
 */
package com.lorvoza.androidpad.component;

public interface StatusCallback {
	public abstract void onStatusSelected(int buttonIndex);
}
