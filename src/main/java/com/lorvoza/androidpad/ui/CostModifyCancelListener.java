package com.lorvoza.androidpad.ui;

import android.view.View;

/**
 * Cancel button handler; all the work is in CostModify.closeView on the owner.
 */
final class CostModifyCancelListener
        implements View.OnClickListener {

    final CostModify owner;

    CostModifyCancelListener(CostModify costModify) {
        owner = costModify;
    }

    @Override
    public final void onClick(View view) {
        owner.closeView();
    }
}
