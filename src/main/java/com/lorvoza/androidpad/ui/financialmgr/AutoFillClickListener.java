/*
 * On tap, copies the owning repay view's repayView text into payoffInput, replacing whatever the
 * user had typed.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class AutoFillClickListener
    implements android.view.View.OnClickListener
{

    AutoFillClickListener(MarginRepayView marginrepayview)
    {
        owner = marginrepayview;
    }

    @Override
    public final void onClick(View view)
    {
        owner.payoffInput.setText(owner.repayView.getText());
    }

    final MarginRepayView owner;
}
