/*
 * Hides the soft keyboard once the watched text holds exactly eleven characters.
 */
package com.lorvoza.androidpad.ui;

import android.text.Editable;
import android.text.TextWatcher;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            AutoRegister

final class PhoneInputWatcher2
    implements TextWatcher
{

    final AutoRegister register;

    PhoneInputWatcher2(AutoRegister autoregister)
    {
        register = autoregister;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, 
            int k)
    {
        // This runs on every change: any other length returns at once, and deleting to 10 and
        // typing back to 11 hides the keyboard again.
        if (charsequence.length() != 11) return;
        try
        {
            // getCurrentFocus can return null when nothing has focus; the catch ends the call
            // quietly instead of letting the exception propagate.
            register.inputManager.hideSoftInputFromWindow(register.getCurrentFocus().getWindowToken(), 0);
            return;
        }
        catch (final Exception e)
        {
        	return;
        }
    }
}
