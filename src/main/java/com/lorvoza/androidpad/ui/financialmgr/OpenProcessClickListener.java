/*
 * On tap, asks the owning open-process view to launch the contract screen through openContract.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class OpenProcessClickListener implements android.view.View.OnClickListener
{

    OpenProcessClickListener(OpenProcessView openprocessview)
    {
        process = openprocessview;
    }

    @Override
    public final void onClick(View view)
    {
        process.openContract();
    }

    final OpenProcessView process;
}
