/*
 * Closes the hosting screen on cancel, but only when the context is a PopupActivity; for any other
 * context the click has no effect.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;

import com.lorvoza.androidpad.ui.PopupActivity;

final class CancelClickListener4 implements View.OnClickListener {
		final FundOpenAccountForm form;
		private final Context c;

    CancelClickListener4(FundOpenAccountForm theActivity, Context cc) {
	form = theActivity;	
	c = cc;
    }

    @Override
    public final void onClick(View v) {
	if (c instanceof PopupActivity) {
	    PopupActivity p = (PopupActivity) c;
	    p.finish();
	}
    }
}
