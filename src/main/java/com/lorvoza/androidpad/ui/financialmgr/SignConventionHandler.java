/*
 * Handles only message 1, which moves the convention's pageIndicator to item 1, the message code
 * itself. Any other code is ignored.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.os.Handler;

final class SignConventionHandler extends Handler {
	final XJZLESignConvention convention;
	SignConventionHandler(XJZLESignConvention convention) {
		this.convention = convention;
	}
	public final void handleMessage(android.os.Message msg) { 
		switch (msg.what) {
		case 1:
			convention.pageIndicator.setCurrentItem(msg.what);
			break;
		}				
	}
}
