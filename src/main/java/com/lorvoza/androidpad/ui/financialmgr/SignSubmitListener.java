package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.data.SessionState;

final class SignSubmitListener implements android.view.View.OnClickListener {
	final XJZLESignConvention convention;
	
	SignSubmitListener(XJZLESignConvention convention) {
		this.convention = convention;
	}

	/**
	 * Ignored until needsReload is true; the reply comes back to the convention screen as request id
	 * 2, and message 5 is sent without waiting.
	 */
	public final void onClick(View v) {
        if (convention.needsReload) {
			XJZLESignConvention.clearNeedsReload(convention);
			String info = SessionState.buildRequestQuery(912) + "&tacode=8&ofcode=931204";
			SessionState.newDataAccess().enqueueRequest(info, (byte)36, convention, 2, false, false);				
			convention.uiHandler.sendEmptyMessage(5);
        }
	}
}
