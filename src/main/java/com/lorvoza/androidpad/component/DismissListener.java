/*
 * Confirm-button listener for CommunicationView's error dialog 99; clicking it only dismisses the
 * dialog.
 */
package com.lorvoza.androidpad.component;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener
{

	final CommunicationView owner;

	DismissListener(CommunicationView communicationview)
	{
		owner = communicationview;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
