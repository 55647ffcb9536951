/*
 * When its compound button becomes checked, the register screen shows the automatic layout and
 * removes the manual one; unchecking does nothing here.
 */
package com.lorvoza.androidpad.ui;

import android.widget.CompoundButton;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            AutoRegister

final class CheckShowFirstListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final AutoRegister register;

    CheckShowFirstListener(AutoRegister autoregister)
    {
        register = autoregister;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag)
        {
            // 0 is View.VISIBLE and 8 is View.GONE, so the manual layout also gives up its space
            // in the layout.
            register.layoutAuto.setVisibility(0);
            register.layoutManual.setVisibility(8);
        }
    }
}
