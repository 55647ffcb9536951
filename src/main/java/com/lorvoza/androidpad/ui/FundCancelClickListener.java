/*
 * Leaves the fund editing screen with result code 9 and no data intent.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class FundCancelClickListener
        implements android.view.View.OnClickListener {

    final EditSelectedFund owner;

    FundCancelClickListener(EditSelectedFund editSelectedFund)
    {
        owner = editSelectedFund;
    }

    @Override
    public final void onClick(View view)
    {
        owner.setResult(9);
        owner.finish();
    }
}
