/*
 * Dialog button handler that only dismisses the dialog; the stored activity and the pressed button
 * index are not used.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class DialogDismissListener2
    implements android.content.DialogInterface.OnClickListener
{

    final TradeLogin activity;

    DialogDismissListener2(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
