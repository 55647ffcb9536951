/*
 * On each click, asks the main view's listener to open the apply-reminder title with action
 * "dyn_sqts" and parameter "1". It throws if no listener has been set.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.view.View;

/**
* 申请提示
*/
final class DynCodeApplyClickListener implements View.OnClickListener {
	final DynCodeMainView owner;

    DynCodeApplyClickListener (DynCodeMainView owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View arg0) {
		owner.listener.onAction(DynCodeBaseView.applyReminderTitle, "dyn_sqts", "1");
    }
}
