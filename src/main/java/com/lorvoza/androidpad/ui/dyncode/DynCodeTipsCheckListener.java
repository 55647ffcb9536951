/*
 * Keeps the tips view's action button enabled only while its check box is checked. It reads
 * isChecked from the box itself, which here is the same box the callback reports on.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.widget.CompoundButton;

final class DynCodeTipsCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DynCodeTipsView owner;

    DynCodeTipsCheckListener (DynCodeTipsView owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
		if (owner.checkBox.isChecked()) {
			owner.actionButton.setEnabled(true);
		} else {
			owner.actionButton.setEnabled(false);
		}
	}
}
