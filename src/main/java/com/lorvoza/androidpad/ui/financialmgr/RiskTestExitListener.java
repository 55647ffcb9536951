/*
 * Closes the clicked dialog first and then finishes the held XJZLRiskAbilityTest activity, without
 * setting a result.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.DialogInterface;

final class RiskTestExitListener implements DialogInterface.OnClickListener {
    final XJZLRiskAbilityTest page;

    RiskTestExitListener(XJZLRiskAbilityTest test) {
        page = test;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        page.finish();
    }
}
