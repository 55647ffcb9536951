package com.lorvoza.androidpad.ui;

import android.view.View;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TouchAreaExpander, TradeLogin

final class TouchAreaClickListener
    implements android.view.View.OnClickListener
{

    final TouchAreaExpander owner;

    TouchAreaClickListener(TouchAreaExpander touchareaexpander)
    {
        owner = touchareaexpander;
    }

    /**
     * A click on the image opens the saved account list (request 6) of the expander's activity.
     */
    @Override
    public final void onClick(View view)
    {
        TradeLogin.openAccountList(owner.activity);
    }
}
