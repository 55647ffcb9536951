package com.lorvoza.androidpad.ui;

import android.view.View;

/**
 * Cancel button handler; all the work is in CostModify.access$600 on the owner.
 */
final class CostModifyCancelListener
        implements View.OnClickListener {

    final CostModify owner;

    CostModifyCancelListener(CostModify costModify) {
        owner = costModify;
    }

    @Override
    public final void onClick(View view) {
        CostModify.access$600(owner);
    }
}
