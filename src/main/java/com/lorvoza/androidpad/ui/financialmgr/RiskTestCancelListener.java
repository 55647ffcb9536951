/*
 * On a click, sets result code 0 on the held XJZLRiskAbilityTest activity and then finishes it.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class RiskTestCancelListener implements View.OnClickListener {
    final XJZLRiskAbilityTest page;

    RiskTestCancelListener(XJZLRiskAbilityTest test) {
        page = test;
    }

    @Override
    public final void onClick(View view) {
        page.setResult(0);
        page.finish();
    }
}
