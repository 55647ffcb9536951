/*
 * On tap, passes the panel's selectedRow, whatever setDateOptionMode last stored, to the shared
 * trade state's showPageWithCode.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.data.SessionState;

final class BuyClickListener implements android.view.View.OnClickListener
{

    BuyClickListener(BuyButtonView buybuttonview)
    {
        buttonView = buybuttonview;
    }

    @Override
    public final void onClick(View view)
    {
        SessionState.tradeState.showPageWithCode(buttonView.selectedRow);
    }

    final BuyButtonView buttonView;
}
