package com.lorvoza.androidpad.ui;

import android.widget.CompoundButton;

import com.lorvoza.androidpad.data.SessionState;

final class HolderCheckListener
        implements android.widget.CompoundButton.OnCheckedChangeListener {

    final EditSelectedStockActivity owner;

    HolderCheckListener(EditSelectedStockActivity editSelectedStockActivity)
    {
        owner = editSelectedStockActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Only checking the box acts, and unchecking does nothing. markLoginPending runs before
        // SessionState.hasFunds picks dialog 37 or 38.
        if(flag)
        {
            owner.markLoginPending();
            if(!SessionState.hasFunds())
                owner.showDialog(37);
            else
                owner.showDialog(38);
        }
    }
}
