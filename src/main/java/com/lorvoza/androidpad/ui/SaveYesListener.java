/*
 * Saves the edited stock codes when the save prompt is confirmed, taking one of two paths
 * depending on WatchList.isAlertOn.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

import com.lorvoza.androidpad.data.WatchList;

import java.util.Iterator;
import java.util.List;

final class SaveYesListener
        implements android.content.DialogInterface.OnClickListener {

    final EditSelectedStockActivity owner;

    SaveYesListener(EditSelectedStockActivity editSelectedStockActivity)
    {
        owner = editSelectedStockActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        List watchList = WatchList.getInstance(owner).getCodes();
        WatchList.getInstance(owner);
        // With alerts off, the stored list is rebuilt locally: it is cleared, refilled with
        // owner.codes, saved, and then a toast is shown and finishWithResult runs.
        if(!WatchList.isAlertOn())
        {
            watchList.clear();
            String s;
            // The loop reads the next code in its body and appends it in its update clause, so
            // each code is added once, in iteration order.
            for(Iterator iterator = owner.codes.iterator(); iterator.hasNext(); watchList.add(s))
                s = (String)iterator.next();

            WatchList.getInstance(owner).saveCodes();
            owner.showToast("\u7F16\u8F91\u81EA\u9009\u80A1\u6210\u529F");
            owner.finishWithResult();
            return;
        }
        else if(owner.queryDone)
        {
            // With alerts on, nothing happens until queryDone is set; after that, saveOnConfirm
            // chooses between addHoldings and submitCodes.
            if(owner.saveOnConfirm)
                owner.addHoldings();
            else
                owner.submitCodes();
            return;
        }
        else
        {
        	return;
        }
    }
}
