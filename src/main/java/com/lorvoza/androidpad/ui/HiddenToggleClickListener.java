package com.lorvoza.androidpad.ui;

import android.view.View;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class HiddenToggleClickListener
    implements android.view.View.OnClickListener
{

    final TradeLogin activity;

    HiddenToggleClickListener(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    /**
     * A plain click opens the account list, the same action as the long-press listener.
     */
    @Override
    public final void onClick(View view)
    {
        TradeLogin.openAccountList(activity);
    }
}
