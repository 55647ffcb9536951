/*
 * A long press opens the activity's saved account list.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class LongPressListener
    implements android.view.View.OnLongClickListener
{

    final TradeLogin activity;

    LongPressListener(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        TradeLogin.openAccountList(activity);
        // Returning false marks the long click as not consumed, so Android may still run the
        // view's click handling when the finger lifts.
        return false;
    }
}
