/*
 * Supplies the request string used in onDestroy: function 3780, sub-function 12, with the starred
 * message ids from preferences appended.
 */
package com.lorvoza.androidpad;

import com.client.request.RequestSource;

final class MsgIdsParamProvider implements RequestSource {
	
	final MainFrame activity;
	
	MsgIdsParamProvider(MainFrame mainFrame){
		this.activity = mainFrame;
	}

	@Override
	public final Object getRequestData() {
		return "tc_mfuncno=3780&tc_sfuncno=12&msg_ids=" + com.lorvoza.androidpad.data.SessionState.getPreferences().getStaredMessageIds();
	}
}
