package com.lorvoza.androidpad.ui.financialmgr;

import android.widget.CompoundButton;

final class AutoPayCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    AutoPayCheckListener(MarginAutoPayView marginautopayview)
    {
        owner = marginautopayview;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // The new state is read from the checkbox inside submitAutoPay, so the flag argument is
        // not used.
        owner.submitAutoPay();
    }

    final MarginAutoPayView owner;
}
