package com.lorvoza.androidpad.ui;

import android.view.View;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class LoginConfirmListener
    implements android.view.View.OnClickListener
{

    final TradeLogin activity;

    LoginConfirmListener(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    /**
     * Hides the keyboard first, then finishes with result code 66 so that the caller receives
     * it.
     */
    @Override
    public final void onClick(View view)
    {
        activity.setResult(66);
        TradeLogin.hideKeyboard(activity);
        activity.finish();
    }
}
