package com.lorvoza.androidpad.ui.financialmgr;

import android.widget.CompoundButton;

final class SignCheckListener implements CompoundButton.OnCheckedChangeListener {
	final XJZLESignConvention convention;
	
	SignCheckListener(XJZLESignConvention convention) {
		this.convention = convention;
	}

	/**
	 * Runs updateSignButton on every change, checked or unchecked, with no delayed message.
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		XJZLESignConvention.updateSignButton(convention);
	}
}
