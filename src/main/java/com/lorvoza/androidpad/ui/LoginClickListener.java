package com.lorvoza.androidpad.ui;

import android.view.View;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class LoginClickListener
    implements android.view.View.OnClickListener
{

    final TradeLogin activity;

    LoginClickListener(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    /**
     * Login button; all of the login work is done in the activity's loadData.
     */
    @Override
    public final void onClick(View view)
    {
        activity.loadData();
    }
}
