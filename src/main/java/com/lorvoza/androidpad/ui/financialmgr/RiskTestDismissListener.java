/*
 * Only closes the dialog whose button was clicked; the held XJZLRiskAbilityTest is not touched.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.DialogInterface;

final class RiskTestDismissListener implements DialogInterface.OnClickListener {
    final XJZLRiskAbilityTest page;

    RiskTestDismissListener(XJZLRiskAbilityTest test) {
        page = test;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
