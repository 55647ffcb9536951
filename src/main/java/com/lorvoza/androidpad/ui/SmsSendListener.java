/*
 * Opens an SMS composer addressed to a fixed number with text from AppHelper.loadSmsContent, and
 * shows a not-supported toast if it cannot be started.
 */
package com.lorvoza.androidpad.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.util.AppHelper;

final class SmsSendListener
  implements View.OnClickListener
{
  final Register owner;

  SmsSendListener(Register paramRegister)
  {
    this.owner = paramRegister;
  }

  @Override
  public final void onClick(View paramView)
  {
    Uri localUri = Uri.parse("smsto:12345");
    Intent localIntent = new Intent("android.intent.action.SENDTO", localUri);
    // The content is loaded twice and put under both sms_body and key_message_body, so a composer
    // that reads either extra gets the text.
    String str1 = AppHelper.loadSmsContent(this.owner);
    localIntent.putExtra("sms_body", str1);
    String str2 = AppHelper.loadSmsContent(this.owner);
    localIntent.putExtra("key_message_body", str2);
    localIntent.putExtra("key_exit_on_sent", true);
    try
    {
      this.owner.startActivity(localIntent);
      return;
    }
    catch (Exception localException)
    {
      // Reached for any exception from startActivity, for example when no activity handles SENDTO.
      this.owner.showToastRes(R.string.not_support_sms);
    }
  }
}
