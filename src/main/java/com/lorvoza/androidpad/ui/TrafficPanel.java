/*
 * Shows the stored network traffic and the time of its last reset from LocalDb settings 21 and 22,
 * and resets the count through SessionState.recordLoginTime when the button is pressed.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;

public final class TrafficPanel extends BaseView implements android.view.View.OnClickListener
{

    private TextView trafficText;
    private TextView lastResetText;

    public TrafficPanel(Context context, PageIntent pageintent)
    {
        super(context, R.layout.newwork_traffic, pageintent);
        String curTraffic = LocalDb.getSetting(21);
        String lastResetTime = LocalDb.getSetting(22);
        trafficText = (TextView)findView(R.id.textView1);
        // Setting 21 must hold an integer byte count; integer division shows whole KB, e.g. 5000
        // bytes show "4KB".
        trafficText.setText((new StringBuilder()).append(Integer.parseInt(curTraffic) / 1024).append("KB").toString());
        lastResetText = (TextView)findView(R.id.textView2);
        // With no stored time, the layout's own text stays.
        if(lastResetTime != null && !"".equals(lastResetTime)) {
            lastResetText.setText(lastResetTime);
        }
        Button resetBtn = (Button)findView(R.id.button1);
        resetBtn.setOnClickListener(this);
    }

    @Override
    protected final void init()
    {
    }

    @Override
    public final void onClick(View view)
    {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(context, R.string.reseting, 1 ).show();
        // On success the count shows "0 bytes" and the reset time is read again from setting 22,
        // both behind their labels; on failure only an error toast appears.
        if(SessionState.recordLoginTime())
        {
            trafficText.setText((new StringBuilder()).append(context.getResources().getString(R.string.curtraffic)).append("0 bytes").toString());
            TextView textview = lastResetText;
            StringBuilder stringbuilder = (new StringBuilder()).append(context.getResources().getString(R.string.last_rest_time));
            textview.setText(stringbuilder.append(LocalDb.getSetting(22)).toString());
        } else
        {
            Toast.makeText(context, R.string.reset_error, 1 ).show();
        }
    }
}
