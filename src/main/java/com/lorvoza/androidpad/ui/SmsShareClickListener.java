/*
 * Click handler that opens an SMS compose screen for a fixed recipient, with a body loaded through
 * the app helper.
 */
package com.lorvoza.androidpad.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorvoza.androidpad.util.AppHelper;

/*
 * Opens the SMS app with a prefilled message.
 */
final class SmsShareClickListener implements View.OnClickListener {
    final AutoRegister activity;

    SmsShareClickListener(AutoRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse("smsto:5550123");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", AppHelper.loadSmsContent(activity));
        intent.putExtra("key_message_body", AppHelper.loadSmsContent(activity));
        intent.putExtra("key_exit_on_sent", true);
        // Starting the intent throws when no app can handle it; the catch turns that into a toast
        // instead of a crash.
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            activity.showToast("此设备不支持短信功能");
        }
    }
}
