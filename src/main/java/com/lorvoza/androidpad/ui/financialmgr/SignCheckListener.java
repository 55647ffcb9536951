package com.lorvoza.androidpad.ui.financialmgr;

import android.widget.CompoundButton;

final class SignCheckListener implements CompoundButton.OnCheckedChangeListener {
	final XJZLESignConvention convention;
	
	SignCheckListener(XJZLESignConvention convention) {
		this.convention = convention;
	}

	/**
	 * Runs access$700 on every change, checked or unchecked, with no delayed message.
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		XJZLESignConvention.access$700(convention);
	}
}
