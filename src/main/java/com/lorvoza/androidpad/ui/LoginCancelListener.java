package com.lorvoza.androidpad.ui;

import android.view.View;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class LoginCancelListener
    implements android.view.View.OnClickListener
{

    final TradeLogin activity;

    LoginCancelListener(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    /**
     * Opens the account booking, then finishes with result code 10, which is distinct from the 66
     * used on confirm.
     */
    @Override
    public final void onClick(View view)
    {
        TradeLogin.openAccountBooking(activity);
        activity.setResult(10);
        activity.finish();
    }
}
