package com.lorvoza.androidpad.ui.financialmgr;

import android.widget.CompoundButton;

final class SignAgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final XJZLESignConvention convention;
	
	SignAgreeCheckListener(XJZLESignConvention convention) {
		this.convention = convention;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {			
		if (isChecked) {
			// Only checking queues message 1, 300 ms later; updateSignButton below runs on both check
			// and uncheck.
			convention.delayHandler.sendEmptyMessageDelayed(1, 300);
		}
		XJZLESignConvention.updateSignButton(convention);
	}
}
