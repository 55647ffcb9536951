/*
 * Each click flips the login screen between dynamicCodeMode 0 and 1. Mode 1 shows the account
 * panel and mode 0 removes it, and the account-list button label is switched to match.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

import com.lorvoza.androidpad.R;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class SimpleLoginToggleListener
    implements android.view.View.OnClickListener
{

    final TradeLogin activity;

    SimpleLoginToggleListener(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    @Override
    public final void onClick(View view)
    {
        // Any mode other than 0 is handled like 1 and goes back to 0; for example, mode 2 leads to
        // the panel being hidden.
        if (activity.dynamicCodeMode == 0)
        {
            activity.accountPanel.setVisibility(0);
            activity.dynamicCodeMode = 1;
            activity.accountListButton.setText(activity.getString(R.string.btn_simple_login));
            return;
        } else
        {
            // 8 is View.GONE, so the hidden panel gives up its layout space.
            activity.accountPanel.setVisibility(8);
            activity.dynamicCodeMode = 0;
            activity.accountListButton.setText(activity.getString(R.string.btn_select_sc));
            return;
        }
    }
}
