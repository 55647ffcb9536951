/*
 * Repay confirm button handler: canSubmit is cleared before validateAndConfirm runs, so further
 * taps do nothing until validation fails or a confirm-screen result sets the flag again.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class ConfirmClickListener2
    implements android.view.View.OnClickListener
{

    ConfirmClickListener2(MarginRepayView marginrepayview)
    {
        owner = marginrepayview;
    }

    @Override
    public final void onClick(View view)
    {
        if(owner.canSubmit)
        {
            owner.canSubmit = false;
            owner.validateAndConfirm();
        }
    }

    final MarginRepayView owner;
}
