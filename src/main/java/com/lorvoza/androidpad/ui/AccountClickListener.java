/*
 * Deletes the account that is checked in the owner's list and then reloads that list; when no row
 * is checked the position is below 0 and nothing happens.
 */
package com.lorvoza.androidpad.ui;

import android.database.Cursor;
import android.view.View;

import com.common.crypto.BlobCodec;
import com.lorvoza.androidpad.data.SessionState;

final class AccountClickListener
        implements android.view.View.OnClickListener {

    final AccountList owner;

    AccountClickListener(AccountList accountList)
    {
        owner = accountList;
    }

    @Override
    public final void onClick(View view)
    {
        int i = owner.listView.getCheckedItemPosition();
        if(i >= 0)
        {
            // A fresh accounts cursor is opened on each click and moved to the checked row. Its
            // column 6 blob is decoded into the id string for deleteAccountByFieldId, and the
            // cursor is closed before the reload.
            Cursor cursor = SessionState.getPreferences().getAccounts();
            cursor.moveToPosition(i);
            SessionState.getPreferences().deleteAccountByFieldId(new String(BlobCodec.decode(cursor.getBlob(6))));
            cursor.close();
            owner.loadAccounts();
        }
    }
}
