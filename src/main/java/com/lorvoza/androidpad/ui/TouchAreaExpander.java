package com.lorvoza.androidpad.ui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class TouchAreaExpander
    implements Runnable
{

    final TradeLogin activity;

    TouchAreaExpander(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    /**
     * Moves all four edges of the image's hit rectangle 50 pixels outward, so the touch area is
     * enlarged on every side, then hands it to the parent as a touch delegate.
     */
    @Override
    public final void run()
    {
        Rect rect = new Rect();
        activity.accountImage.setOnClickListener(new TouchAreaClickListener(this));
        activity.accountImage.getHitRect(rect);
        rect.right += 50;
        rect.left -= 50;
        rect.top -= 50;
        rect.bottom += 50;
        TouchDelegate touchdelegate = new TouchDelegate(rect, activity.accountImage);
        // The delegate is attached only when the parent is a View; otherwise nothing is attached.
        if (View.class.isInstance(activity.accountImage.getParent()))
        {
            ((View)activity.accountImage.getParent()).setTouchDelegate(touchdelegate);
        }
    }
}
