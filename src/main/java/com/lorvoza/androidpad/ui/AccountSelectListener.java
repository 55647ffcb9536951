/*
 * Handles the confirm click in AccountList. It decodes the account number, ctrcode, ctrname and
 * account type from the checked row of the stored accounts cursor. These go back as intent extras
 * with result code 6, and the list then finishes.
 */
package com.lorvoza.androidpad.ui;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.common.crypto.BlobCodec;
import com.lorvoza.androidpad.data.SessionState;

final class AccountSelectListener
  implements View.OnClickListener
{
	final AccountList accountList;

	AccountSelectListener(AccountList accountList) {
		this.accountList = accountList;
	}

	@Override
	public final void onClick(View v) {
		int selIndex = this.accountList.listView.getCheckedItemPosition();
	      // getCheckedItemPosition returns -1 when nothing is checked, so the list closes without
	      // a result and the caller gets null data.
	      if (selIndex >= 0)
	      {
	        Cursor cursor = SessionState.getPreferences().getAccounts();
	        cursor.moveToPosition(selIndex);
	        Intent i = new Intent();
	        i.putExtra("accnum", new String(BlobCodec.decode(cursor.getBlob(1))));
	        i.putExtra("ctrcode", new String(BlobCodec.decode(cursor.getBlob(4))));
	        i.putExtra("ctrname", new String(BlobCodec.decode(cursor.getBlob(3))));
	        i.putExtra("acctype", new String(BlobCodec.decode(cursor.getBlob(5))));
	        cursor.close();
	        this.accountList.setResult(6, i);
	      }
	      this.accountList.finish();
	}
}
