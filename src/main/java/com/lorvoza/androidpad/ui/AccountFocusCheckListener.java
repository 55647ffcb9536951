/*
 * Whenever the view this listener is attached to gains focus, the current account text is passed
 * to the activity's updateDynamicCodeView.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class AccountFocusCheckListener
    implements android.view.View.OnFocusChangeListener
{

    final TradeLogin activity;

    AccountFocusCheckListener(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        // Losing focus is ignored, so the update runs only when focus is gained.
        if (flag)
        {
            activity.updateDynamicCodeView(activity.accountInput.getText().toString());
        }
    }
}
