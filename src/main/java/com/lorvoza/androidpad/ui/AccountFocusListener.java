/*
 * Refreshes the activity's dynamic-code view from the account text each time the view this
 * listener is attached to gains focus.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class AccountFocusListener
    implements android.view.View.OnFocusChangeListener
{

    final TradeLogin activity;

    AccountFocusListener(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        // The view argument is not consulted, so the text read always comes from accountInput.
        if (flag)
        {
            activity.updateDynamicCodeView(activity.accountInput.getText().toString());
        }
    }
}
