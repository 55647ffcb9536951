/*
 * Calls finish on the owning DynCodeUsage activity on each click, closing that screen.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.view.View;

final class DynCodeUsageFinishClickListener implements View.OnClickListener {
	final DynCodeUsage owner;
	
    DynCodeUsageFinishClickListener (DynCodeUsage owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View arg0) {
    	owner.finish();
    }
}
