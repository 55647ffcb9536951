/*
 * Shows the installed version from local setting 12 and enables the update button only when
 * compareVersion ranks LorvozaLogon.latestVersion above it. It also wires a separate main-page
 * button. Clicking update shows a toast when the two version strings are equal, and otherwise
 * opens AppHelper's update path through an ACTION_VIEW intent.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.util.AppHelper;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.StringUtils;

public final class VersionUpdatePage extends BaseView
    implements android.view.View.OnClickListener
{

    public VersionUpdatePage(Context context, PageIntent pageintent)
    {
        super(context, R.layout.version_update, pageintent);
        TextView textview1;
        Button button2;
        textview1 = (TextView)findView(R.id.CurVerTxt);
        Button button = (Button)findView(R.id.UpdateSoftBtn);
        String latestVer = LorvozaLogon.latestVersion;
        String curVer = LocalDb.getSetting(12);
	
		textview1.setText((new StringBuilder(
				String.valueOf(context.getResources().getString(R.string.current_version)))).append(
				curVer).toString());
		
		// The array {0, 1, 2, 5} is passed to StringUtils.compareVersion together with the "."
		// separator.
		int algorithm[] = new int[4];
		algorithm[1] = 1;
        algorithm[2] = 2;
        algorithm[3] = 5;

        // Only a positive result enables the button; otherwise its enabled state stays as the
        // layout set it.
        if (StringUtils.compareVersion(latestVer, curVer, ".",algorithm) > 0)
        {
            button.setEnabled(true);
        }
        
        button.setOnClickListener(this);
        
        button2 = (Button)findView(R.id.MainPageBtn);
        button2.setOnClickListener(new MainPageClickListener(this, context));
    }

    @Override
    protected final void init()
    {
    }

    @Override
    public final void onClick(View view)
    {

        String s3 = LorvozaLogon.latestVersion;
        String s4 = LocalDb.getSetting(12);

        // The click uses a plain string compareTo, separate from compareVersion: only exactly
        // equal strings show the toast, and any other difference opens the update path.
        if (s3.compareTo(s4) == 0)
        {
            // Toast length 1 is LENGTH_LONG.
            Toast.makeText(context, "\u60A8\u5DF2\u662F\u6700\u65B0\u7248\u672C\uFF01", 1).show();

            return;
        } else
        {
            String s = AppHelper.getUpdatePath();
            // ACTION_VIEW with the update URI lets the system pick an app to open it, started from
            // the page's context.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
            context.startActivity(intent);

            return;
        }
    }
}
