/*
 * Stores the organisation spinner's selected text in SessionState.clientInfo, then starts the
 * activity's loadData.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

import com.lorvoza.androidpad.data.SessionState;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class SelectedAccountListener
    implements android.view.View.OnClickListener
{

    final TradeLogin activity;

    SelectedAccountListener(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    @Override
    public final void onClick(View view)
    {
        // It is assigned first, so the value is already in SessionState when loadData runs.
        SessionState.clientInfo = activity.orgSpinner.getSelectedText();
        activity.loadData();
    }
}
