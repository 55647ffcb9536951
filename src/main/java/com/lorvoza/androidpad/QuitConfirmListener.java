package com.lorvoza.androidpad;

import android.content.DialogInterface;

import com.lorvoza.androidpad.data.SessionState;

/**
 * Logs out and clears bankListReply before finishing, so no session outlives the activity.
 */
final class QuitConfirmListener implements DialogInterface.OnClickListener {
	
	final MainFrame activity;
	
	QuitConfirmListener(MainFrame mainFrame){
		
		this.activity = mainFrame;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		SessionState.logout();
		SessionState.bankListReply = null;
		activity.finish();
	}

}
