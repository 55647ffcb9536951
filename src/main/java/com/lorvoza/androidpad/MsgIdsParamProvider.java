package com.lorvoza.androidpad;

import com.base.net.ParamProvider;

/**
 * Request parameters for reporting starred message ids; the ids are appended as returned.
 */
final class MsgIdsParamProvider implements ParamProvider {
	
	final MainFrame activity;
	
	MsgIdsParamProvider(MainFrame mainFrame){
		this.activity = mainFrame;
	}

	@Override
	public final Object getParams() {
		return "tc_mfuncno=3780&tc_sfuncno=12&msg_ids=" + com.lorvoza.androidpad.data.SessionState.getPreferences().getStarredMessageIds();
	}
}
