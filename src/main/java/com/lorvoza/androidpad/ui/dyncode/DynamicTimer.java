/*
 * Countdown activity that shows "30" and schedules DynCodeCountdownTask one second after creation
 * on its Handler. It consumes key codes 19 to 23 and answers false for key code 4 without passing
 * that key to the base class.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

public class DynamicTimer extends Activity {
	TextView countdownText;
	/**
	 * Created with the activity, so onCreate and the countdown task post to the same queue.
	 */
	Handler handler = new Handler();
	Runnable tickTask = new DynCodeCountdownTask(this);
	private TextView unitText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer_text);
		countdownText = (TextView) findViewById(R.id.textView1);
		unitText = (TextView) findViewById(R.id.textView2);
		countdownText.setText("30");
		// Removing any pending tick first keeps a single tickTask queued.
		handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, 1000);
        countdownText.setTextSize(26.0F / SessionState.fontScale);
        unitText.setTextSize(26.0F / SessionState.fontScale);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Defaults to true, so any key not routed to the base class counts as handled.
        boolean result = true;
        switch (keyCode) {
            // Key code 4 returns false and skips super.onKeyDown, and codes 19 to 23 return true
            // with no action. All other keys get the default handling.
            case 4:
                result = false;
                break;
            case 19:
        	case 20:
        	case 21:
        	case 22:
        	case 23:
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
