/*
 * Dialog button handler that puts the login screen into dynamicCodeMode 1: it shows the account
 * panel, relabels the account-list button, sets the mode, then dismisses the dialog.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

import com.lorvoza.androidpad.R;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class DialogSimpleLoginListener
    implements android.content.DialogInterface.OnClickListener
{

    final TradeLogin activity;

    DialogSimpleLoginListener(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.accountPanel.setVisibility(0);
        activity.accountListButton.setText(activity.getString(R.string.btn_simple_login));
        // This is the same end state as SimpleLoginToggleListener's branch from mode 0, so the
        // toggle's next click returns to mode 0.
        activity.dynamicCodeMode = 1;
        dialoginterface.dismiss();
    }
}
