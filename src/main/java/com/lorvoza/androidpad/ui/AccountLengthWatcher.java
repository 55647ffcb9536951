/*
 * Moves focus to the password field as soon as the account text reaches twelve characters.
 */
package com.lorvoza.androidpad.ui;

import android.text.Editable;
import android.text.TextWatcher;

// Referenced classes of package com.lorvoza.androidpad.ui:
//            TradeLogin

final class AccountLengthWatcher
    implements TextWatcher
{

    final TradeLogin activity;

    AccountLengthWatcher(TradeLogin tradelogin)
    {
        activity = tradelogin;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    	
    	// The length is read from accountInput, not from the editable argument.
    	int len = activity.accountInput.getText().length();
    	
        // This is an exact match: a paste that jumps from 11 to 13 characters skips the focus
        // move, and deleting back down to 12 moves focus again.
        if (len == 12)
        {
            activity.pwdInput.requestFocus();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {    	
    }
}
