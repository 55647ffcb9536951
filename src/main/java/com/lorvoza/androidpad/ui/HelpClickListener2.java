/*
 * On click, shows the help text given at construction in the register screen's message dialog,
 * with the help string resource as title.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

import com.lorvoza.androidpad.R;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            AutoRegister

final class HelpClickListener2
    implements android.view.View.OnClickListener
{

    final AutoRegister register;
    private final String helpText;

    HelpClickListener2(AutoRegister autoregister, String s)
    {
        register = autoregister;
        // The text is fixed per instance, so each help button needs its own listener.
        helpText = s;
    }

    @Override
    public final void onClick(View view)
    {
        register.showMessage(R.string.help, helpText);
    }
}
