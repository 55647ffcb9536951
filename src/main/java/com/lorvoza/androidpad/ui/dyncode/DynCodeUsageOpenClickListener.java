/*
 * Starts the DynCodeUsage activity from the stored context on each click. DynCodeMainView attaches
 * the same instance to both its secondary and token buttons, so either button opens the same
 * screen.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class DynCodeUsageOpenClickListener implements View.OnClickListener {
	final DynCodeMainView owner;
	private final Context context;

    DynCodeUsageOpenClickListener (DynCodeMainView owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
    public final void onClick(View arg0) {
        Intent intent = new Intent();
        intent.setClass(context, DynCodeUsage.class);
        context.startActivity(intent);
    }
}
