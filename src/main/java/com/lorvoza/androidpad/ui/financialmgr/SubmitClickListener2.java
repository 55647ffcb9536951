/*
 * Routes the form's confirm button click to validateAndConfirm, the same path the input popup's
 * confirm takes.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class SubmitClickListener2 implements View.OnClickListener {
		final FundOpenAccountForm form;
    SubmitClickListener2(FundOpenAccountForm theActivity) {
	form = theActivity;	
    }

    @Override
    public final void onClick(View v) {
	form.validateAndConfirm();
    }
}
