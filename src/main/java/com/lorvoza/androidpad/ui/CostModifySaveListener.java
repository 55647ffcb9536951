/*
 * Forwards the save button click to the owner's submitCost, which holds all of the save logic.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class CostModifySaveListener
        implements View.OnClickListener {

    final CostModify owner;

    CostModifySaveListener(CostModify costModify) {
        owner = costModify;
    }

    @Override
    public final void onClick(View view) {
        owner.submitCost();
    }
}
