/*
 * When checked, switches the register screen to the manual layout, removes the automatic layout
 * and clears the user info; unchecking is ignored.
 */
package com.lorvoza.androidpad.ui;

import android.widget.CompoundButton;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            AutoRegister

final class CheckSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final AutoRegister register;

    CheckSwitchListener(AutoRegister autoregister)
    {
        register = autoregister;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag)
        {
            register.layoutAuto.setVisibility(8);
            register.layoutManual.setVisibility(0);
            // Clearing happens only when entering manual mode, so choosing the automatic option
            // leaves the entered data as it is.
            register.clearUserInfo();
        }
    }
}
