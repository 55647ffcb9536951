/*
 * Positive button of the cancel-all confirmation. It sends one request for the session's fund,
 * with the owner as receiver and request id 9, which CancelAllQuery.handleMessageResult checks
 * for.
 */
package com.lorvoza.androidpad.component.info;

import android.content.DialogInterface;

final class ConfirmCancelAllListener implements DialogInterface.OnClickListener {
	
	final CancelAllQuery owner;
	
	ConfirmCancelAllListener(CancelAllQuery owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		String fundId = com.lorvoza.androidpad.data.SessionState.getFundRecords().getString("fundid");
		String qryStr = com.lorvoza.androidpad.data.SessionState.buildRequestQuery(7);
		String url = qryStr + "&fundid=" + fundId;
		com.lorvoza.androidpad.data.SessionState.newDataAccess().enqueueRequest(
				url, (byte) 36, owner, 9, false, false);
	}
	
}
