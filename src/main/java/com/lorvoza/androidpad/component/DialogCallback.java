/*
 * Builds and prepares dialogs by integer id, as CommunicationView does for id 99.
 */
package com.lorvoza.androidpad.component;

import android.app.Dialog;

public interface DialogCallback
{
	public abstract Dialog onCreateDialog(int id);

	public abstract void onDialogPrepared(int id, Dialog dialog);
}
