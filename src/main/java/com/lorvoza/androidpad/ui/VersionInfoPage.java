/*
 * Shows the current version label followed by the value of local setting 12.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.model.PageIntent;

public final class VersionInfoPage extends BaseView {
    
    public VersionInfoPage(Context context, PageIntent pageintent) {
        super(context, R.layout.version_info, pageintent);
        TextView textview1 = (TextView)findView(R.id.textView1);
		// The label and the setting are joined with no separator; init is empty, so all setup
		// happens in this constructor.
		textview1.setText((new StringBuilder(
				String.valueOf(context.getResources().getString(R.string.current_version)))).append(
				LocalDb.getSetting(12)).toString());
    }

    @Override
    protected final void init() {}
}
