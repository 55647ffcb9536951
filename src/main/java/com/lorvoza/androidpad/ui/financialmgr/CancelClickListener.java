/*
 * On tap, sets result code 0 on the contract screen and finishes it, so that code is returned to
 * whichever activity started it for a result.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener
{

    CancelClickListener(JTLEContractContent jtlecontractcontent)
    {
        content = jtlecontractcontent;
    }

    @Override
    public final void onClick(View view)
    {
        content.setResult(0);
        content.finish();
    }

    final JTLEContractContent content;
}
