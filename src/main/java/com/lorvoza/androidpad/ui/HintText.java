/*
 * Shows a hint screen whose title and body come from the launching intent's extras. Its content
 * box is sized from the screen dimensions and its text from the font scale, and a close button is
 * wired to HintTextCloseListener.
 */
package com.lorvoza.androidpad.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

public class HintText extends Activity {
	
	private TextView usageView;
	private TextView headerView;
	private Button closeButton;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.hint_text);

		usageView = (TextView) findViewById(R.id.Usage);
		headerView = (TextView) findViewById(R.id.HeaderText);
		closeButton = (Button) findViewById(R.id.button1);
		// The "t" extra fills the header and "c" fills the body. With no extras the layout's own
		// texts stay.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			headerView.setText(data.getString("t"));
			usageView.setText(data.getString("c"));
		}
		closeButton.setOnClickListener(new HintTextCloseListener(this));
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ContentFrame);

		// Uses the screen size stored by LorvozaLogon.onCreate. On a 1280 by 800 screen the box is
		// 365 by 533 pixels, because the casts truncate 365.7 and 533.3.
		int width = (int) (SessionState.screenWidth / 3.5);
		int height = (int) (SessionState.screenHeight / 1.5);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

		contentLayout.setLayoutParams(params);
		// Dividing by fontScale offsets the font scale stored in SessionState: at a scale of 1.25
		// the header is 19.2.
		headerView.setTextSize(24.0F / SessionState.fontScale);
		usageView.setTextSize(20.0F / SessionState.fontScale);
		closeButton.setTextSize(20.0F / SessionState.fontScale);
		
	}
}
