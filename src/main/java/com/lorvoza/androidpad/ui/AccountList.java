/*
 * Shows the saved accounts as a single-choice list inside a window sized from the stored screen
 * dimensions. `loadAccounts` reads every row of the preferences account cursor and decodes three
 * blob columns into one two-line label per row. It backs the list with those labels before
 * `onCreate` sets the empty view and choice mode. The two buttons get listeners that take this
 * activity, so they can act on the checked row.
 */
package com.lorvoza.androidpad.ui;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.common.crypto.BlobCodec;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

import java.util.ArrayList;
import java.util.List;

public class AccountList extends ListActivity{
	ListView listView;

	final void loadAccounts() {
		Cursor cursor = SessionState.getPreferences().getAccounts();
		List<String> list = new ArrayList<String>();

		while(cursor!=null && !cursor.isAfterLast())
		{	
			// Column 6 gives the first line, and columns 2 and 3 give the second, joined by a
			// space; decoded values "A", "B", "C" give the label "A\nB C".
			byte[] name = BlobCodec.decode(cursor.getBlob(6));
			
			String value = new StringBuilder(new String(name)).append("\n")
			.append(new String(BlobCodec.decode(cursor.getBlob(2))))
			.append(" ")
			.append(new String(BlobCodec.decode(cursor.getBlob(3))))
			.toString();
			list.add(value);
			
			// The loop stops once the cursor is past its last row, or at once if there is no
			// cursor.
			cursor.moveToNext();
		}
		if (cursor != null) {
			// All labels are already copied into Java strings, so the cursor can be closed before
			// the adapter is built.
			cursor.close();
		}

		if (list.size() < 0) {
			setListAdapter(null);
		} else {
			setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, list));
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.accountmanager);
		RelativeLayout ll = (RelativeLayout)findViewById(R.id.LinearLayout01);
		// With a screen of 800 by 480, the panel becomes 400 by 288; the fractional part is
		// dropped by the int cast.
		int w = (int)(SessionState.screenWidth*0.5);
		int h = (int)(SessionState.screenHeight*0.6);
		ll.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		loadAccounts();

		// The text view is shown in place of the list when the adapter has no rows.
		getListView().setEmptyView(findViewById(R.id.TextView01));
		listView = getListView();
		listView.setItemsCanFocus(false);// 这里设置焦点
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		Button btn0 = (Button)findViewById(R.id.Btn0);
		Button btn1 = (Button)findViewById(R.id.Btn1);

		btn0.setOnClickListener(new AccountSelectListener(this));
		btn1.setOnClickListener(new CancelClickListener(this));
	}
}
