package com.lorvoza.androidpad.ui;

import android.app.Activity;
import android.widget.Toast;

/**
 * Debug screen; Spinner1SelectListener and Spinner2SelectListener report its two spinners'
 * selections through showMessage.
 */
public final class TestActivity extends Activity {

	final void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
